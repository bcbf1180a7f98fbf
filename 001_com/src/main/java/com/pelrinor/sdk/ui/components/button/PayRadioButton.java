/*
 * A RadioButton whose every constructor hands itself and its context to
 * ButtonStyler.styleRadioButton, so its look comes from that call alone.
 */
package com.pelrinor.sdk.ui.components.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.pelrinor.sdk.util.ButtonStyler;

public class PayRadioButton extends RadioButton {

	public PayRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle(context);
	}

	public PayRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle(context);
	}

	public PayRadioButton(Context context) {
		super(context);
		applyStyle(context);
	}
	
	protected void applyStyle(Context context) {
		ButtonStyler.styleRadioButton(context, this);
	}

}
