/*
 * Gives the SDK's controls state-dependent looks by building StateListDrawables in code, with thin
 * wrappers that set a single background or image.
 */
package com.pelrinor.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

/**
 * State backgrounds and drawables for the SDK's hand-built controls.
 */
public class ButtonStyler {

    /**
     * Background that shows pressed while pressed, focused while focused, normal otherwise.
     */
    public static void setStateDrawables(View view, Drawable normal, Drawable pressed, Drawable focused) {
        StateListDrawable states = new StateListDrawable();
        // Order matters: the first entry whose states all match is drawn, so pressed beats
        // focused, and the empty set, which matches anything, must come last.
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[] {android.R.attr.state_focused}, focused);
        states.addState(new int[] {}, normal);
        view.setBackgroundDrawable(states);
    }

    /**
     * Like setStateDrawables, with a fourth drawable for the selected state.
     */
    public static Drawable createStateDrawable(Drawable normal, Drawable pressed, Drawable focused, Drawable selected) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        // Selected sits above focused, so a view both selected and focused shows selected; pressed
        // still wins over both.
        states.addState(new int[] {android.R.attr.state_selected}, selected);
        states.addState(new int[] {android.R.attr.state_focused}, focused);
        states.addState(new int[] {}, normal);
        return states;
    }

    /**
     * setStateDrawables with a selected state added, through createStateDrawable.
     */
    public static void applyBackground(View view, Drawable normal, Drawable pressed, Drawable focused, Drawable selected) {
        view.setBackgroundDrawable(createStateDrawable(normal, pressed, focused, selected));
    }

    public static void applyDrawable(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    public static void setDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /**
     * A radio button drawn as a box: white when unchecked, orange when checked, text centred.
     */
    public static void styleRadioButton(Context context, RadioButton button) {
        // A transparent button drawable hides the radio circle, leaving the background box as the
        // only mark.
        button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setTextColor(Color.DKGRAY);
        StateListDrawable states = new StateListDrawable();
        // Checked precedes the catch-all empty set, or checked buttons would stay white.
        states.addState(new int[] {android.R.attr.state_checked}, new ColorDrawable(Color.parseColor("#ffb35a")));
        states.addState(new int[] {}, new ColorDrawable(Color.WHITE));
        button.setBackgroundDrawable(states);
    }

}
