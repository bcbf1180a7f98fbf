package com.pelrinor.sdk.ui.components;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Extended {@link BasicView} showing as a window of its own over current Activity.
 * 
 */
public abstract class BasicWindowView extends BasicView {

	/**
	 * With {@link BasicView#initView(Context)} called in super constructor.
	 */
	public BasicWindowView(Context context) {
		super(context);
	}

	/**
	 * With {@link BasicView#initView(Context)} called in super constructor.
	 */
	public BasicWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With {@link BasicView#initView(Context)} called in super constructor.
	 */
	public BasicWindowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Adds current view as a window over the Activity.
	 */
	@Override
	public void show() {
		if(!showing) {
			// The view is added to the window manager before onShow() runs. The showing guard
			// prevents a second addView, which would throw for an attached view.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT
					);
			params.gravity = Gravity.CENTER;
			WindowManager wm = (WindowManager) getContext().getSystemService
				(Context.WINDOW_SERVICE);
			wm.addView(this, params);
			onShow();
			setVisibility(View.VISIBLE);
			showing = true;
		}
	}
	
	/**
	 * Closes current view(its window).
	 */
	@Override
	public void close() {
		if(showing) {
			// onClose() and GONE come before removal. showing is cleared last, so if removeView
			// throws, the view still counts as showing.
			onClose();
			setVisibility(View.GONE);
			
			WindowManager wm = (WindowManager) getContext().getSystemService
				(Context.WINDOW_SERVICE);
			wm.removeView(this);
			
			showing = false;
		}
	}
}
