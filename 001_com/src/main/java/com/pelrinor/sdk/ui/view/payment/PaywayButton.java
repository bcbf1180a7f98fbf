/*
 * A button for one payway that switches between a normal and a selected look. Both backgrounds are
 * static: they are loaded once from assets and shared by every instance.
 */
package com.pelrinor.sdk.ui.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;

public class PaywayButton extends Button {
	private String payway;
	private static Drawable normalBackground;
	private static Drawable selectedBackground;

	public PaywayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PaywayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PaywayButton(Context context) {
		super(context);
		// Only this constructor loads the shared drawables. The other two constructors apply
		// whatever is already cached, which is null until one button has been created this way.
		if (normalBackground == null)
			normalBackground = ResourceLoader.loadAssetDrawable(context, "pay_button.png");
		if (selectedBackground == null)
			selectedBackground = ResourceLoader.loadAssetDrawable(context, "pay_button_selected.png");

		init();
	}

	public String getPayway() {
		return payway;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	protected void init() {
		this.setBackgroundDrawable(normalBackground);
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	}

	public void setPaywaySelected(boolean flag) {
		// When selected, the button shows blue text on the selected background; when not, it goes
		// back to dark gray text on the normal background.
		this.setTextColor(flag?Color.rgb(0x03,0x77,0xCA):Color.DKGRAY);
		this.setBackgroundDrawable(flag? selectedBackground:normalBackground);
	}
}
