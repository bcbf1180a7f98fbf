/*
 * A Button set up with a fixed label, white text and asset images for each state, applied through
 * ButtonStyler; every constructor calls init, so inflated buttons and buttons built in code look
 * the same. The normal image is passed twice. The button itself never calls ActivateListener.
 */
package com.pelrinor.sdk.ui.components.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.ButtonStyler;

public class ActivateButton extends Button {
	
	public interface ActivateListener {
		/**
		 * Triggered when the user activates via the activate button.
		 */
		public void onActivate();
	}

	public ActivateButton(Context context) {
		super(context);
		init();
	}

	public ActivateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ActivateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * It runs from the constructor, so an override in a subclass runs before that subclass's own
	 * fields are set.
	 */
	protected void init() {
		setText("立即激活");
		setTextColor(Color.WHITE);
		ButtonStyler.setStateDrawables(
				this,
				ResourceLoader.loadAssetDrawable(getContext(), "activate_normal.png"),
				ResourceLoader.loadAssetDrawable(getContext(), "activate_down.png"),
				ResourceLoader.loadAssetDrawable(getContext(), "activate_normal.png")
				);
	}
}
