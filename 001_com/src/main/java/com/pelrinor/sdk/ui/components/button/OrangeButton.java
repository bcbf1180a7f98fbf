/*
 * A Button with 18 dip text and asset images set through ButtonStyler; every constructor applies
 * the same style, and the text color is left at its default.
 */
package com.pelrinor.sdk.ui.components.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.ButtonStyler;

public class OrangeButton extends Button {

	public OrangeButton(Context context) {
		super(context);
		applyStyle(context);
	}

	public OrangeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle(context);
	}

	public OrangeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle(context);
	}

	/**
	 * Uses the context passed in by the constructor; it is the same one the view was built with,
	 * and the normal image is passed twice.
	 */
	protected void applyStyle(Context context) {
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		ButtonStyler.setStateDrawables(
				this,
				ResourceLoader.loadAssetDrawable(context, "btn.png"),
				ResourceLoader.loadAssetDrawable(context, "btn_click.png"),
				ResourceLoader.loadAssetDrawable(context, "btn.png")
				);
	}
}
