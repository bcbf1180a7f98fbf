/*
 * Shows a text label with an icon on one chosen side, and swaps that icon for a pressed image
 * while a touch is down. The four-argument constructor supplies both image names and the side.
 * init loads both images, sizes them to 26 dp and shows the normal one. onTouchEvent then swaps
 * between the two images as a touch starts and ends.
 */
package com.pelrinor.sdk.ui.components.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.DensityUtil;

public class FloatTextView extends TextView {

	/**
	 * These are the side codes for position, matched by the switch in applyCompoundDrawable.
	 */
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;
	private Drawable normalDrawable;
	private Drawable clickDrawable;
	private String normalResName;
	private String clickResName;
	/**
	 * Constructors that take attrs never set this field, so it stays 0 and the icon goes on the
	 * LEFT.
	 */
	private int position;
	
	public FloatTextView(Context context,String resourceNorName ,String resourceClickName,int position) {
		super(context);
		this.normalResName = resourceNorName;
		this.clickResName = resourceClickName;
		this.position = position;
		// init runs after the fields are assigned because it reads both image names and position.
		init(context);
	}
	
	public FloatTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public FloatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.setGravity(Gravity.CENTER);
		this.setTextColor(Color.DKGRAY);
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

		normalDrawable = ResourceLoader
				.loadAssetDrawable(context, normalResName);
		// setCompoundDrawables draws at the drawable's own bounds, so both images need their size
		// set before use.
		// A view inflated from a layout has no image names, so it has no icon.
		if (normalDrawable != null) {
			normalDrawable.setBounds(0, 0, DensityUtil.dpToPx(context, 26), DensityUtil.dpToPx(
					context, 26));
		}
		clickDrawable = ResourceLoader
				.loadAssetDrawable(context, clickResName);
		if (clickDrawable != null) {
			clickDrawable.setBounds(0, 0, DensityUtil.dpToPx(context, 26), DensityUtil.dpToPx(
					context, 26));
		}
		applyCompoundDrawable(normalDrawable);			
	}
	
	private void applyCompoundDrawable(Drawable drawable) {
		// A position outside 0 to 3 matches no case, so no icon is ever set, either at init or on
		// touch.
		switch (position) {
		case LEFT:
			this.setCompoundDrawables(drawable, null, null, null);
			break;
		case TOP:
			this.setCompoundDrawables(null, drawable, null, null);
			break;
		case RIGHT:
			this.setCompoundDrawables(null, null, drawable, null);
			break;
		case BOTTOM:
			this.setCompoundDrawables(null, null, null, drawable);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only DOWN, UP and CANCEL switch images. Every other action keeps the current one.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			applyCompoundDrawable(clickDrawable);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			applyCompoundDrawable(normalDrawable);
		}
		// Swapping the image does not consume the event, because the base TextView still handles
		// it.
		return super.onTouchEvent(event);
	}
	
}
