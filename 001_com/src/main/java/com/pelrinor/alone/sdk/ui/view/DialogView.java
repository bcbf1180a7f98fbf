/*
 * Builds an update prompt: a title, a divider line, a fixed message that asks whether to update,
 * and two buttons side by side. The update mode given to the constructor chooses the cancel
 * button's text and the code it reports. Each click is turned into a button type and passed,
 * together with the stored URI string, to the registered listener. The view takes no further
 * action on a click, so the caller decides what each type means.
 */
package com.pelrinor.alone.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.alone.sdk.support.ButtonStateHelper;
import com.pelrinor.alone.sdk.support.DisplayUtil;
import com.pelrinor.alone.sdk.support.IdGenerator;

/**
 * 提示框
 */
public class DialogView extends RelativeLayout implements View.OnClickListener {

    /**
     * Only 1 and 2 are handled. Any other value leaves the cancel button without text and makes
     * its click report nothing.
     */
    private int updateFlag = 0;// 1--强制更新 2--普通更新

    private TextView updateButton;

    private TextView cancelButton;

    private OnDialogButtonClickListener buttonClickListener;

    /**
     * Kept only so it can be handed back unchanged in every listener callback.
     */
    private String uriString;

    public DialogView(Context context, int updateFlag, String uri) {
        super(context);
        this.updateFlag = updateFlag;
        this.uriString = uri;

        buildLayout(context);
    }

    /**
     * Builds no layout, so both buttons stay null and the view shows nothing.
     */
    public DialogView(Context context) {
        super(context);
    }

    private void buildLayout(Context context) {
        this.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "bg_dialog.png"));
        int verPadding = DisplayUtil.dipToPx(context, 5f);
        int titleMargin = DisplayUtil.dipToPx(context, 6f);
        // y (15 dp) serves as the bottom padding, the title's left margin, the message's side and
        // top margins and the gap above the buttons. x (28 dp) is the horizontal padding inside
        // each button.
        int y = DisplayUtil.dipToPx(context, 15f);
        int x = DisplayUtil.dipToPx(context, 28f);
        setPadding(0, 0, 0, y);
        //标题
        TextView t1 = new TextView(context);
        // Ids from IdGenerator let the BELOW rules that follow refer to each sibling. A view's id
        // must be set before its getId is used in a rule.
        t1.setId(IdGenerator.next());
        t1.setText("温馨提示");
        t1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        t1.setTextColor(Color.parseColor("#01a4de"));
        RelativeLayout.LayoutParams dt1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dt1.setMargins(y, titleMargin, 0, 0);
        t1.setLayoutParams(dt1);
        addView(t1);
        //分隔线
        View diver = new View(context);
        diver.setId(IdGenerator.next());
        diver.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "bg_dialog_line.png"));
        // The height of 3 is in raw pixels, not dp, so the line looks thinner on denser screens.
        RelativeLayout.LayoutParams dt2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
        dt2.addRule(RelativeLayout.BELOW, t1.getId());
        dt2.setMargins(0, titleMargin, 0, 0);
        diver.setLayoutParams(dt2);
        addView(diver);

        //内容
        TextView t3 = new TextView(context);
        t3.setId(IdGenerator.next());
        t3.setGravity(Gravity.CENTER);
        t3.setLineSpacing(DisplayUtil.dipToPx(context, 3), 1.2f);
        t3.setText("亲，游戏检测到新版本哦！\n是否更新?");
        t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        t3.setTextColor(Color.parseColor("#535667"));
        RelativeLayout.LayoutParams dt3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dt3.setMargins(y, y, y, 0);
        dt3.addRule(RelativeLayout.BELOW, diver.getId());
        dt3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        t3.setLayoutParams(dt3);
        addView(t3);

        LinearLayout dcl = new LinearLayout(context);
        dcl.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams dt4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dt4.addRule(RelativeLayout.BELOW, t3.getId());
        dt4.setMargins(titleMargin, y, titleMargin, 0);
        dcl.setLayoutParams(dt4);
        addView(dcl);

        //取消按钮
        RelativeLayout cl = new RelativeLayout(context);
        cl.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 gives this container and the update container equal halves of
        // the row.
        LinearLayout.LayoutParams dt5 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        cl.setLayoutParams(dt5);
        cancelButton = new TextView(context);
        if (updateFlag == 2) {// 2.普通更新
            cancelButton.setText("以后再说");
        } else if (updateFlag == 1) {// 1.强制更新
            cancelButton.setText("退出游戏");
        }
        cancelButton.setTextColor(Color.parseColor("#8a8c8d"));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(x, verPadding, x, verPadding);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        Drawable d = ResourceLoader.loadDrawable(context, "btn_dialog_cancel_nor.png");
        Drawable dc = ResourceLoader.loadDrawable(context, "btn_dialog_cancel_click.png");
        ButtonStateHelper.setStateDrawables(cancelButton, d, dc, d);

        RelativeLayout.LayoutParams dt6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dt6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelButton.setLayoutParams(dt6);
        cancelButton.setOnClickListener(this);
        cl.addView(cancelButton);
        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The text turns light while a finger is down or moving and goes back to grey on
                // release or cancel. Returning false lets normal click handling still run and
                // reach onClick.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cancelButton.setTextColor(Color.parseColor("#8a8c8d"));
                } else {
                    cancelButton.setTextColor(Color.parseColor("#fef9f4"));
                }
                return false;
            }
        });

        //立即更新
        RelativeLayout ul = new RelativeLayout(context);
        ul.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams dt7 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        ul.setLayoutParams(dt7);

        updateButton = new TextView(context);
        updateButton.setText("立即更新");
        updateButton.setGravity(Gravity.CENTER);
        updateButton.setPadding(x, verPadding, x, verPadding);
        updateButton.setTextColor(Color.WHITE);
        updateButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        d = ResourceLoader.loadDrawable(context, "btn_dialog_update_nor.png");
        dc = ResourceLoader.loadDrawable(context, "btn_dialog_update_click.png");
        ButtonStateHelper.setStateDrawables(updateButton, d, dc, d);

        RelativeLayout.LayoutParams dt8 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dt8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        updateButton.setLayoutParams(dt8);
        updateButton.setOnClickListener(this);
        ul.addView(updateButton);

        // The update half is added first, so it sits on the left and the cancel half on the right,
        // even though the cancel button is built first.
        dcl.addView(ul);
        dcl.addView(cl);
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void onClick(View v) {
        // Reported types work like this: the cancel button gives 3 under a forced update (flag 1)
        // and 2 under a normal update (flag 2), and the update button gives 1 in either mode.
        // Example: with flag 1, tapping the cancel button calls onDialogButtonClick(3, uriString).
        if (v == cancelButton) {
            if (buttonClickListener != null) {
                // 1.强制更新 2.普通更新
                if (updateFlag == 1) {
                    buttonClickListener.onDialogButtonClick(3, uriString);
                } else if (updateFlag == 2) {
                    buttonClickListener.onDialogButtonClick(2, uriString);
                }
            }
        } else if (v == updateButton) {
            if (buttonClickListener != null) {
                buttonClickListener.onDialogButtonClick(1, uriString);
            }
        }
    }

    /**
     * Receives 1, 2 or 3 as onClick describes, with the URI string from the constructor as url.
     */
    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int buttonType, String url);
    }

}
