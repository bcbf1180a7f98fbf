package com.pelrinor.sdk.ui.components;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

/**
 * {@link BasicView} that is created with an {@link Activity}.
 * 
 */
public abstract class BasicInteractiveView extends BasicView {
	
	public BasicInteractiveView(Activity context) {
		super(context);
	}

	public BasicInteractiveView(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasicInteractiveView(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Makes the view visible and calls {@link #onShow()} method.
	 */
	@Override
	public void show() {
		// Does nothing while already showing. onShow() runs before the view becomes visible.
		if (!showing) {
			onShow();
			setVisibility(View.VISIBLE);
			showing = true;
		}
	}
}
