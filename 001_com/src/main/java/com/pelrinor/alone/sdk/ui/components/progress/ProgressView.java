/*
 * Wraps a ProgressContentView in a dimmed layer that covers the whole window. initView builds the
 * layer and sets the inherited showing flag to false. onShow and onClose forward to the content
 * view, so its spinner runs only between them. showWithMessage sets the text before it calls show.
 */
package com.pelrinor.alone.sdk.ui.components.progress;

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
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An alpha of 50 out of 255 gives a light dark tint over whatever lies beneath.
        setBackgroundColor(Color.argb(50, 40, 40, 40));
        setGravity(Gravity.CENTER);
        setClickable(true);

        this.contentView = new ProgressContentView(context);
        // Replaces the match-parent params set inside ProgressContentView with a width of 320 dp
        // and a height of -2 (WRAP_CONTENT).
        this.contentView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 320), -2));
        addView(this.contentView);

        this.showing = false;
    }

    public void showWithMessage(String message){
        contentView.setMessage(message);
        show();
    }

    protected void onShow() {
        contentView.show();
    }

    protected void onClose() {
        contentView.close();
    }
}
