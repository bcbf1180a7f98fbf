/*
 * Builds a full-screen overlay that starts hidden and holds a centered box with a spinning icon
 * and a line of text. initViews builds the outer layout, the inner box and the icon and text
 * children once. setMessage changes only the text. show loads the icon, starts an endless rotation
 * and makes the overlay visible, and close hides it and stops the rotation. showMessage calls
 * setMessage before show, so the text is in place when the overlay appears.
 */
package com.pelrinor.sdk.ui.components.progress;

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

    private ImageView loadingIcon;
    private TextView messageText;

    public ProgressContentView(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.CENTER);
        // Starts GONE, so nothing shows until show() is called. Being clickable lets the overlay
        // take taps that land on it while it is visible.
        this.setVisibility(View.GONE);
        this.setClickable(true);

        LinearLayout loadingView = new LinearLayout(context);
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loadingView.setGravity(Gravity.CENTER);
        // The box never shrinks below 300 by 90 dp for a short message, and it grows past that for
        // a longer one.
        loadingView.setMinimumWidth(DensityUtil.dpToPx(context,300));
        loadingView.setMinimumHeight(DensityUtil.dpToPx(context,90));
        ButtonStyler.applyDrawable(loadingView, ResourceLoader.loadDrawableFromStream("view_bg.9.png"));
        this.addView(loadingView);

        // The icon is a fixed 25 dp square, with 8 dp between it and the text that follows it in
        // the box.
        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context,25), DensityUtil.dpToPx(context,25));
        layParam.rightMargin = DensityUtil.dpToPx(context,8);
        loadingIcon = new ImageView(context);
        loadingIcon.setLayoutParams(layParam);
        loadingView.addView(loadingIcon);

        messageText = new TextView(context);
        messageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageText.setTextColor(Color.BLACK);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        loadingView.addView(messageText);
    }

    /**
     * Returns this so a caller can chain it, as in setMessage(text).show().
     */
    public final ProgressContentView setMessage(String message)
    {
        this.messageText.setText(message);
        return this;
    }

    public final void show()
    {
        // The icon image is set again on every show, not once in initViews.
        ButtonStyler.applyDrawable(loadingIcon, ResourceLoader.loadDrawable("loading.png"));
        // Both pivots are half the icon's own size (type 1 is RELATIVE_TO_SELF), so it turns about
        // its center. A repeat count of -1 loops forever, at one full turn per 1000 ms, and the
        // linear interpolator keeps the speed even.
        RotateAnimation localRotateAnimation = new RotateAnimation(0, 360.0f, 1, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        localRotateAnimation.setRepeatCount(-1);
        localRotateAnimation.setDuration(1000L);
        localRotateAnimation.setInterpolator(new LinearInterpolator());
        this.loadingIcon.setAnimation(localRotateAnimation);
        this.setVisibility(View.VISIBLE);
    }

    public void showMessage(String message)
    {
        this.setMessage(message);
        this.show();
    }

    public void close()
    {
        this.setVisibility(GONE);
        // Clearing the animation after hiding stops the endless rotation started in show.
        this.loadingIcon.clearAnimation();
    }
}
