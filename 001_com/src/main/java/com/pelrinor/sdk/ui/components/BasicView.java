package com.pelrinor.sdk.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Lowest level view representing any view that allows show & close action.
 * 
 */
public abstract class BasicView extends RelativeLayout {
	
	/**
	 * Set by show() and cleared by close(). Subclasses that override those methods must keep this
	 * flag in step.
	 */
	protected boolean showing = false;

	public BasicView(Context context) {
		super(context);
		initView(context);
	}
	public BasicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public BasicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * The other constructors call initView during the superclass constructor, before subclass
	 * field initializers have run. Passing false skips that call.
	 */
	public BasicView(Context context, boolean oninitSuperclass) {
		super(context);
		if(oninitSuperclass) 
			initView(context);
	}
	
	/**
	 * Returns true if open.
	 */
	public boolean isActive() {
		return showing;
	}
	
	/**
	 * Shows current view.
	 */
	public void show() {
		if(!showing) {
			onShow();
			this.setVisibility(View.VISIBLE);
			showing = true;
		}
	}
	
	/**
	 * Closes current view.
	 */
	public void close() {
		// Does nothing when not showing. onClose() runs while the view is still visible.
		if(showing) {
			onClose();
			this.setVisibility(View.GONE);
			showing = false;
		}
	}
	
	/**
	 * To init module's components when started.
	 */
	protected abstract void initView(Context context);
	
	/**
	 * Events and optimization performed when showing current view.
	 */
	protected void onShow() {}
	/**
	 * Events and optimization performed when closing current view.
	 */
	protected void onClose() {}
	
}
