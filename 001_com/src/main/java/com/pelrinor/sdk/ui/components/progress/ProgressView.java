/*
 * Places a ProgressContentView inside a window-style view from BasicWindowView, over a dimmed
 * full-screen backdrop. initView builds the backdrop and the content once. showMessage sets the
 * text and then calls the inherited show. The onShow and onClose hooks pass through to the content
 * view's show and close, which start and stop its spinner.
 */
package com.pelrinor.sdk.ui.components.progress;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrinor.sdk.ui.components.BasicWindowView;
import com.pelrinor.sdk.util.DensityUtil;

public class ProgressView extends BasicWindowView {

    private ProgressContentView contentView;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {

        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An alpha of 50 out of 255 gives a light grey tint over whatever lies below.
        this.setBackgroundColor(Color.argb(50, 40, 40, 40));
        this.setGravity(Gravity.CENTER);
        this.setClickable(true);

        contentView = new ProgressContentView(context);
        // The content is 320 dp wide, and its children decide its height.
        contentView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context,320), LayoutParams.WRAP_CONTENT));
        this.addView(contentView);
        this.showing = false;
    }

    public void showMessage(String message){
        contentView.setMessage(message);
        this.show();
    }

    @Override
    protected void onShow() {
        contentView.show();
    }

    @Override
    protected void onClose() {
        contentView.close();
    }

}
