package com.pelrinor.sdk.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The activity's screen size in pixels, as it was when this was made.
 */
public class ScreenMetrics {

    private final int width;
    private final int height;

    public ScreenMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
