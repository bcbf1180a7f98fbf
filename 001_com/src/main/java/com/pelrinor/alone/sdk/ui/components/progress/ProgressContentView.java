/*
 * Builds a full-size overlay that holds a centered panel with a spinning icon and a message, and
 * keeps it hidden until show is called. show sets the icon image, attaches an endless rotation and
 * makes the overlay visible. close hides the overlay and clears the rotation, so the two calls are
 * meant to be paired. setMessage works before or after show and returns the view so calls can
 * chain, as showWithMessage does.
 */
package com.pelrinor.alone.sdk.ui.components.progress;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.ButtonStyler;
import com.pelrinor.sdk.util.DensityUtil;

public class ProgressContentView extends LinearLayout {

    private ImageView icon;

    private TextView message;

    public ProgressContentView(Context context) {
        super(context);

        buildLayout(context);
    }

    public ProgressContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        buildLayout(context);
    }

    /**
     * Both constructors call this, so the view is fully built and hidden (GONE) as soon as it
     * exists.
     */
    private void buildLayout(Context context) {
        // The overlay covers the whole parent.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        // Because the overlay is clickable it consumes taps, so views behind it receive none while
        // the progress is shown.
        setClickable(true);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentLayout.setGravity(Gravity.CENTER);
        // A minimum of 300 by 90 dp keeps the panel from shrinking around a short message.
        contentLayout.setMinimumWidth(DensityUtil.dpToPx(context, 300));
        contentLayout.setMinimumHeight(DensityUtil.dpToPx(context, 90));
        ButtonStyler.applyDrawable(contentLayout, ResourceLoader.loadDrawableFromStream("view_bg.9.png"));
        addView(contentLayout);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 25), DensityUtil.dpToPx(context, 25));
        // The 8 dp right margin separates the 25 dp icon from the text beside it.
        iconParams.rightMargin = DensityUtil.dpToPx(context, 8);
        this.icon = new ImageView(context);
        this.icon.setLayoutParams(iconParams);
        contentLayout.addView(this.icon);

        this.message = new TextView(context);
        this.message.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.message.setTextColor(Color.BLACK);
        this.message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        contentLayout.addView(this.message);
    }

    public final ProgressContentView setMessage(String message) {
        this.message.setText(message);
        return this;
    }

    public final void show() {
        ButtonStyler.applyDrawable(this.icon, ResourceLoader.loadDrawable("loading.png"));

        // The pivot sits at 0.5 of the icon's own width and height, so the icon spins around its
        // center.
        RotateAnimation localRotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // A repeat count of -1 repeats forever, and the linear interpolator keeps the speed even,
        // giving one full turn every 1000 ms until close clears it.
        localRotateAnimation.setRepeatCount(-1);
        localRotateAnimation.setDuration(1000L);
        localRotateAnimation.setInterpolator(new LinearInterpolator());
        this.icon.setAnimation(localRotateAnimation);

        setVisibility(View.VISIBLE);
    }

    public void showWithMessage(String message) {
        this.setMessage(message);
        this.show();
    }

    public void close() {
        setVisibility(View.GONE);
        // Clearing the animation stops the rotation started in show; the next show builds a fresh
        // one.
        this.icon.clearAnimation();
    }
}
