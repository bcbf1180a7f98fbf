/*
 * Builds an update prompt in code: a title, a divider, a message and a row of two buttons, stacked
 * with RelativeLayout BELOW rules that tie each view to the id of the one above it. The
 * three-argument constructor stores the update flag and URI before building, because the layout
 * reads the flag to label the cancel button. Both buttons route to onClick. onClick picks a result
 * code from the flag and hands it, with the stored URI, to the listener set through
 * setOnDialogButtonClickListener, if there is one.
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

import com.pelrinor.alone.sdk.Constants;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.ButtonStyler;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.sdk.util.DensityUtil;

/**
 * Update prompt. The update button reports DIALOG_CLICK_UPDATE. The cancel button reports
 * DIALOG_CLICK_EXIT for a necessary update and DIALOG_CLICK_CANCEL for an optional one, and the
 * listener gets uriString either way.
 */
public class DialogView extends RelativeLayout implements View.OnClickListener {

    /**
     * Both fields are set first. If buildLayout ran earlier, it would see only the field defaults
     * when choosing the cancel label.
     */
    public DialogView(Context context, int flag, String uri) {
        super(context);
        updateFlag = flag;
        uriString = uri;
        buildLayout(context);
    }

    /**
     * Adds no children and leaves the flag, URI and both buttons at their defaults, so this view
     * has no buttons to report clicks.
     */
    public DialogView(Context context) {
        super(context);
    }

    private int updateFlag;
    private String uriString;
    private void buildLayout(Context context) {
        this.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "bg_dialog.png"));

        // The padding and margins below all use these four converted sizes. The number in each
        // name is the dp value passed in.
        int padding5 = DensityUtil.dpToPx(context, 5);
        int padding6 = DensityUtil.dpToPx(context, 6);
        int padding15 = DensityUtil.dpToPx(context, 15);
        int padding28 = DensityUtil.dpToPx(context, 28);
        // Only bottom padding is set, leaving space under the button row. The title and divider
        // reach the top and sides except for their own margins.
        this.setPadding(0, 0, 0, padding15);

        /* 窗口标题 */
        TextView dialogTitle = new TextView(context);
        // Ids are set only on views that another view is placed BELOW. The button row and its two
        // cells get none.
        dialogTitle.setId(IdGenerator.next());
        dialogTitle.setText("温馨提示");
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        dialogTitle.setTextColor(Color.parseColor("#01a4de"));
        RelativeLayout.LayoutParams dialogTitleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialogTitleParams.setMargins(padding15, padding6, 0, 0);
        dialogTitle.setLayoutParams(dialogTitleParams);
        this.addView(dialogTitle);

        /* 横线 */
        View dialogLine = new View(context);
        dialogLine.setId(IdGenerator.next());
        dialogLine.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "bg_dialog_line.png"));
        // The divider's height of 3 is a raw pixel count, unlike the converted margins around it.
        RelativeLayout.LayoutParams dialogLineParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 3);
        dialogLineParams.addRule(RelativeLayout.BELOW, dialogTitle.getId());
        dialogLineParams.setMargins(0, padding6, 0, 0);
        dialogLine.setLayoutParams(dialogLineParams);
        this.addView(dialogLine);

        /* 提示消息 */
        TextView dialogMsg = new TextView(context);
        dialogMsg.setId(IdGenerator.next());
        dialogMsg.setGravity(Gravity.CENTER);
        // Adds the converted 3 as extra spacing and multiplies line height by 1.2, spreading out
        // the two-line message.
        dialogMsg.setLineSpacing(DensityUtil.dpToPx(context, 3), 1.2f);
        dialogMsg.setText("亲，游戏检测到新版本哦！\n是否更新?");
        dialogMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        dialogMsg.setTextColor(Color.parseColor("#535667"));
        RelativeLayout.LayoutParams dialogMsgParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialogMsgParams.setMargins(padding15, padding15, padding15, 0);
        dialogMsgParams.addRule(RelativeLayout.BELOW, dialogLine.getId());
        dialogMsgParams.addRule(CENTER_HORIZONTAL);
        dialogMsg.setLayoutParams(dialogMsgParams);
        this.addView(dialogMsg);

        /* 包含两按钮的线性布局 */
        LinearLayout dialogBtnLinear = new LinearLayout(context);
        dialogBtnLinear.setOrientation(LinearLayout.HORIZONTAL);
        // Sits under the message with 6-unit side margins. Its two children split its width by
        // weight.
        RelativeLayout.LayoutParams dialogBtnLinearParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialogBtnLinearParams.addRule(RelativeLayout.BELOW, dialogMsg.getId());
        dialogBtnLinearParams.setMargins(padding6, padding15, padding6, 0);
        dialogBtnLinear.setLayoutParams(dialogBtnLinearParams);
        this.addView(dialogBtnLinear);

        /* 取消按钮布局 */
        RelativeLayout dialogCancelRela = new RelativeLayout(context);
        dialogCancelRela.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1, used in both cells, gives each cell exactly half of the
        // row's width.
        LinearLayout.LayoutParams dialogCancelRelaParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1f);
        dialogCancelRela.setLayoutParams(dialogCancelRelaParams);

        /* 取消按钮 */
        cancelButton = new TextView(context);
        // Only the two update flags set a label. Any other flag leaves the cancel button blank,
        // and clicking it reports nothing.
        if (updateFlag == Constants.UPDATE_FLAG_OPTIONAL) {
            cancelButton.setText("以后再说");
        } else if (updateFlag == Constants.UPDATE_FLAG_NECESSARY) {
            cancelButton.setText("退出游戏");
        }
        cancelButton.setTextColor(Color.parseColor("#8a8c8d"));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(padding28, padding5, padding28, padding5);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        Drawable cancelNormal = ResourceLoader.loadAssetDrawable(context, "btn_dialog_cancel_nor.png");
        Drawable cancelPress = ResourceLoader.loadAssetDrawable(context, "btn_dialog_cancel_click.png");
        // The same normal image is passed in the first and third positions, with the pressed image
        // between them.
        ButtonStyler.setStateDrawables(cancelButton, cancelNormal, cancelPress, cancelNormal);
        LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelButtonParams.addRule(ALIGN_PARENT_LEFT);
        cancelButton.setLayoutParams(cancelButtonParams);
        // onClick tells the buttons apart by reference, so this field must hold the same view that
        // registers the listener.
        cancelButton.setOnClickListener(this);
        dialogCancelRela.addView(cancelButton);
        // Returns false so the click listener still gets the tap. Every action other than
        // ACTION_UP and ACTION_CANCEL, including moves, sets the pressed text colour.
        cancelButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mv) {
                int action = mv.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    cancelButton.setTextColor(Color.parseColor("#8a8c8d"));
                } else {
                    cancelButton.setTextColor(Color.parseColor("#fef9f4"));
                }
                return false;
            }
        });

        /* 更新按钮布局 */
        RelativeLayout dialogUpdateRela = new RelativeLayout(context);
        dialogUpdateRela.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ddialogUpdateRelaParams = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1f);
        dialogUpdateRela.setLayoutParams(ddialogUpdateRelaParams);

        // The update button keeps its white text when pressed; unlike the cancel button, it has no
        // touch listener.
        updateButton = new TextView(context);
        updateButton.setText("立即更新");
        updateButton.setGravity(Gravity.CENTER);
        updateButton.setPadding(padding28, padding5, padding28, padding5);
        updateButton.setTextColor(Color.WHITE);
        updateButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        Drawable updateNormal = ResourceLoader.loadAssetDrawable(context, "btn_dialog_update_nor.png");
        Drawable updatePress = ResourceLoader.loadAssetDrawable(context, "btn_dialog_update_click.png");
        ButtonStyler.setStateDrawables(updateButton, updateNormal, updatePress, updateNormal);
        LayoutParams updateButtonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        updateButtonParams.addRule(ALIGN_PARENT_RIGHT);
        updateButton.setLayoutParams(updateButtonParams);
        updateButton.setOnClickListener(this);
        dialogUpdateRela.addView(updateButton);
        // The update cell is added first, so the update button takes the left half of the row and
        // the cancel button the right half.
        dialogBtnLinear.addView(dialogUpdateRela);
        dialogBtnLinear.addView(dialogCancelRela);
    }

    /**
     * Both are assigned only in buildLayout and serve as identity keys in onClick.
     */
    private TextView updateButton;
    private TextView cancelButton;

    /**
     * May stay null, in which case onClick ignores every tap.
     */
    private OnDialogButtonClickListener buttonClickListener;

    /**
     * Can be called at any time after construction, because the listener is read on each click
     * rather than captured during layout.
     */
    public void setOnDialogButtonClickListener(OnDialogButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void onClick(View view) {
        // Matching is by reference, so a click from any other view falls through with no call.
        if (view == cancelButton) {
            if (buttonClickListener != null) {
                // The code sent pairs with the label the user saw: 退出游戏 sends the exit code and
                // 以后再说 the cancel code.
                if (updateFlag == Constants.UPDATE_FLAG_NECESSARY)
                    buttonClickListener.onDialogButtonClick(Constants.DIALOG_CLICK_EXIT, uriString);
                else if (updateFlag == Constants.UPDATE_FLAG_OPTIONAL) {
                    buttonClickListener.onDialogButtonClick(Constants.DIALOG_CLICK_CANCEL, uriString);
                }
            }
        } else if (view == updateButton) {
            // Reports regardless of updateFlag, so the update button works even when the cancel
            // button is blank.
            if (buttonClickListener != null)
                buttonClickListener.onDialogButtonClick(Constants.DIALOG_CLICK_UPDATE, uriString);
        }
    }

    /**
     * button receives DIALOG_CLICK_UPDATE, DIALOG_CLICK_EXIT or DIALOG_CLICK_CANCEL. uri is
     * whatever string the three-argument constructor stored, passed on unchanged.
     */
    public interface OnDialogButtonClickListener {
        public void onDialogButtonClick(int button, String uri);
    }
}
