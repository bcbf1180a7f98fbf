/*
 * A Button with a fixed label, 18 dip white text and asset images set through ButtonStyler,
 * applied by init from every constructor. The button itself never calls BackToGameListener.
 */
package com.pelrinor.sdk.ui.components.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.ButtonStyler;

public class BackToGameButton extends Button {

	public interface BackToGameListener {
		/**
		 * The listener triggered when the user presses the back-to-game button.
		 */
		public void onBackToGame();
	}
	
	public BackToGameButton(Context context) {
		super(context);
		init();
	}

	public BackToGameButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BackToGameButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Overridable, but it runs from the constructor, so an override runs before the subclass's
	 * fields are set; the first image is passed twice and the click image once.
	 */
	protected void init() {
		setText("回到游戏");
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		setTextColor(Color.WHITE);
		ButtonStyler.setStateDrawables(
				this,
				ResourceLoader.loadAssetDrawable(getContext(),"btn4.png"),
				ResourceLoader.loadAssetDrawable(getContext(),"btn4_click.png"),
				ResourceLoader.loadAssetDrawable(getContext(),"btn4.png")
				);
	}
	
}
