/*
 * A Button with a fixed label, 18 dip white text and asset images, normal and pressed, set through
 * ButtonStyler. Every constructor calls init, so XML and code give the same look. The button
 * itself never calls OnBackButtonClickListener.
 */
package com.pelrinor.sdk.ui.components.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.ButtonStyler;

public class BackButton extends Button {

	public interface OnBackButtonClickListener {
		/**
		 * The listener triggered when the user presses the back button.
		 */
		public void onBackButtonClick();
	}
	
	public BackButton(Context context) {
		super(context);
		init();
	}

	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BackButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The 18 is in dip, so the text scales with screen density but not with the user's font size
	 * setting; the normal image is passed twice.
	 */
	protected void init() {
		setText("返回  ");
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		setTextColor(Color.WHITE);
		ButtonStyler.setStateDrawables(
				this,
				ResourceLoader.loadAssetDrawable(getContext(),"fanhui1.png"),
				ResourceLoader.loadAssetDrawable(getContext(),"fanhui1_click.png"),
				ResourceLoader.loadAssetDrawable(getContext(),"fanhui1.png")
				);
	}
	
}
