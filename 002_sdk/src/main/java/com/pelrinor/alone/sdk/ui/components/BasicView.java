/*
 * Abstract RelativeLayout base whose constructors run the subclass's init, unless the boolean
 * constructor gets false. show and close switch visibility between VISIBLE and GONE, and they run
 * the onShow or onClose hook only when the shown flag actually changes.
 */
package com.pelrinor.alone.sdk.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BasicView extends RelativeLayout {
	
	protected boolean shown = false;
	
	public BasicView(Context context) {
		super(context);
		init(context);
	}
	
	public BasicView(Context context, boolean shouldInitialize) {
		super(context);
		if(shouldInitialize)
			init(context);
	}
	
	public BasicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BasicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Called from the superclass constructor, before the subclass's own field initializers have
	 * run.
	 */
	protected abstract void init(Context context);
	
	protected void onShow() {}
	
	protected void onClose() {}
	
	public boolean getShown() {
		return shown;
	}
	
	public void show() {
		if(!shown) {
			onShow();
			this.setVisibility(View.VISIBLE);
			shown = true;
		}
	}
	
	public void close() {
		if(shown) {
			onClose();
			this.setVisibility(View.GONE);
			shown = false;
		}
	}

}
