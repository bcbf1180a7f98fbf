/*
 * Shows a payment screen for a fixed amount. It holds a blue title bar with a back button, a
 * tappable support phone line, the amount and exchange ratio read from the payment info, a
 * pay-method chooser and a pay button. The chooser reports each pick through onPaywaySelected,
 * which sets the method that a pay click later sends, with the requested amount, to the amount
 * listener. After one pay click the button stops responding until enablePayButton is called. The
 * back button, pay button and phone line all go through one onClick: the back button calls its
 * listener and the phone line opens the dialer.
 */
package com.pelrinor.alone.sdk.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.alone.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.alone.sdk.support.DisplayUtil;
import com.pelrinor.alone.sdk.support.IdGenerator;
import com.pelrinor.alone.sdk.ui.components.BasicView;
import com.pelrinor.alone.sdk.ui.components.PayWaySelectors;
import com.pelrinor.alone.sdk.ui.components.button.BackButton;
import com.pelrinor.alone.sdk.ui.components.button.OrangeButton;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;

/**
 * 中部付款界面
 */
public class FixedPaymentView extends BasicView implements View.OnClickListener, PayWaySelectors.OnPaywaySelectListener {

    private BackButton backButton;
    private Button payButton;
    private PayWaySelectors payWaySelectors;
    /**
     * These views are kept as fields because onClick tells them apart by identity and the phone
     * text's touch handler restyles it.
     */
    private TextView phoneText, payWayLabel, amountText, ratioText;

    private BackButton.BackButtonListener backButtonListener;
    private OnPaywayAmountChooseListener amountChooseListener;

    /**
     * Supplies the requested amount, the ratio and the coin name. It must be set before init runs,
     * because init reads it to fill the text views.
     */
    private ZeyuPaymentInfo paymentInfo;
    private String[] paywayOptions;
    /**
     * Starts as the first option and changes each time the chooser reports a pick. This value is
     * what a pay click sends.
     */
    private String selectedPayway;

    /**
     * Used only to show a toast when the dial screen cannot be opened.
     */
    private ZeyuSDK sdk;

    public FixedPaymentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedPaymentView(Context context, boolean intercept) {
        super(context, intercept);
    }

    public FixedPaymentView(Context context, String payways, ZeyuPaymentInfo paymentInfo) {
        super(context, false);
        this.sdk = ZeyuSDK.getInstance(context);
        String s = "alipay,bankpay,creditpay,";
        if (s.contains("zfkpay")) {
            s = s.replace("zfkpay,", "");
        }
        // String.split drops the trailing empty entry, so this gives three options, and the first,
        // alipay, becomes the starting selection.
        this.paywayOptions = s.split(",");
        this.selectedPayway = paywayOptions[0];
        this.paymentInfo = paymentInfo;
        // init comes last so that paywayOptions and paymentInfo, which it reads, are already
        // assigned.
        init(context);
    }

    @Override
    protected void init(Context context) {
        setBackgroundDrawable(ResourceLoader.loadDrawable(context, "bg_window.png"));
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //////////////////////////////////////标题begin//////////////////////////////////

        RelativeLayout titleLayout = new RelativeLayout(context);

        titleLayout.setId(IdGenerator.next());
        // The title bar is a fixed 50 dp high. The middle area is placed below it by id, so that
        // id is set before the BELOW rule reads it.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(context, 50f));
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(titleParams);
        String colorCode = "#00a3df";
        titleLayout.setBackgroundColor(Color.parseColor(colorCode));
        addView(titleLayout);

        //backButton
        backButton = new BackButton(context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(context, 77f), DisplayUtil.dipToPx(context, 40f));
        backParams.setMargins(DisplayUtil.dipToPx(context, 5f), 0, 0, 0);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(backParams);
        // The back button shares this view's onClick, which forwards the tap to backButtonListener
        // when one is set.
        backButton.setOnClickListener(this);

        titleLayout.addView(backButton);

        //title text
        TextView titleText = new TextView(context);
        titleText.setText("游戏充值");
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

        RelativeLayout.LayoutParams ltitleText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ltitleText.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(ltitleText);

        titleLayout.addView(titleText);
        //////////////////////////////////////标题end//////////////////////////////////

        ///////////////////////////////////中间区域begin///////////////////////////////
        int padding = DisplayUtil.dipToPx(context, 15f);
        RelativeLayout midLayout = new RelativeLayout(context);
        // The middle area has 15 dp of side padding. The rows inside it are each 350 dp wide and
        // centered horizontally.
        midLayout.setPadding(padding, 0, padding, 0);

        RelativeLayout.LayoutParams midParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        midParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        midParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        midLayout.setLayoutParams(midParams);
        addView(midLayout);

        RelativeLayout telRelative = new RelativeLayout(context);
        telRelative.setId(IdGenerator.next());
        // A 350 dp row. The phone text is aligned to its right edge and centered vertically.
        RelativeLayout.LayoutParams telParams = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(context, 350f), LayoutParams.WRAP_CONTENT);
        telParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        telParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        telParams.setMargins(0, DisplayUtil.dipToPx(context, 10f), 0, 0);
        telRelative.setLayoutParams(telParams);
        midLayout.addView(telRelative);

        //找客服
        phoneText = new TextView(context);
        phoneText.setId(IdGenerator.next());
        phoneText.setText("010-5550-0100");

        phoneText.setTextColor(Color.rgb(84, 131, 199));
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        phoneText.setOnClickListener(this);

        RelativeLayout.LayoutParams telTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        telTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        telTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        phoneText.setLayoutParams(telTextParams);
        // 下划线
        phoneText.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG);

        final Drawable phoneTextIcon1 = ResourceLoader.loadDrawable(context, "ico-t.png");
        final Drawable phoneTextIcon2 = ResourceLoader.loadDrawable(context, "ico-t_click.png");
        // setCompoundDrawables uses each drawable's own bounds, so both icons get an 18 by 18 dp
        // bound before either is shown.
        phoneTextIcon1.setBounds(0, 0, DisplayUtil.dipToPx(context, 18f), DisplayUtil.dipToPx(context, 18f));
        phoneTextIcon2.setBounds(0, 0, DisplayUtil.dipToPx(context, 18f), DisplayUtil.dipToPx(context, 18f));
        phoneText.setCompoundDrawables(phoneTextIcon1, null, null, null);
        phoneText.setCompoundDrawablePadding(DisplayUtil.dipToPx(context, 5f));
        phoneText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing switches to blue text and the clicked icon, and releasing restores the
                // original color and icon. Returning false lets the click still reach onClick.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    phoneText.setTextColor(Color.BLUE);
                    phoneText.setCompoundDrawables(phoneTextIcon2, null, null, null);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    phoneText.setTextColor(Color.rgb(84, 131, 199));
                    phoneText.setCompoundDrawables(phoneTextIcon1, null, null, null);
                }
                return false;
            }
        });
        telRelative.addView(phoneText);


        amountText = new TextView(context);
        // Example: a requested amount of 6 shows the label followed by 6元 in orange.
        amountText.setText(Html.fromHtml(String.format("充值金额：<font color='#ffaa33'>%s</font>", paymentInfo.getRequestAmount() + "元")));
        amountText.setId(IdGenerator.next());
        amountText.setTextColor(Color.DKGRAY);
        amountText.setPadding(DisplayUtil.dipToPx(context, 5f), 0, 0, 0);
        amountText.setGravity(Gravity.CENTER_VERTICAL);
        amountText.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams payAmountTextParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dipToPx(context, 350f), LayoutParams.WRAP_CONTENT);
        payAmountTextParams.setMargins(0, DisplayUtil.dipToPx(context, 10f), 0, 0);
        payAmountTextParams.addRule(RelativeLayout.BELOW, telRelative.getId());
        payAmountTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amountText.setLayoutParams(payAmountTextParams);
        midLayout.addView(amountText);

        ratioText = new TextView(context);
        // Example: a ratio of 10 with a coin name of gold shows 10gold/元 in orange after the
        // label.
        ratioText.setText(Html.fromHtml(String.format("充值比例：<font color='#ffaa33'>%s</font>", paymentInfo.getRatio() + paymentInfo.getCoinName() + "/元")));
        ratioText.setId(IdGenerator.next());
        ratioText.setTextColor(Color.DKGRAY);
        ratioText.setPadding(DisplayUtil.dipToPx(context, 5f), 0, 0, 0);
        ratioText.setGravity(Gravity.CENTER_VERTICAL);
        ratioText.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams ratioTextParams = new RelativeLayout.LayoutParams(
                DisplayUtil.dipToPx(context, 350f), LayoutParams.WRAP_CONTENT);
        ratioTextParams.setMargins(0, DisplayUtil.dipToPx(context, 10f), 0, 0);
        ratioTextParams.addRule(RelativeLayout.BELOW, amountText.getId());
        ratioTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ratioText.setLayoutParams(ratioTextParams);
        midLayout.addView(ratioText);

        //选择支付方式
        payWayLabel = new TextView(context);
        payWayLabel.setId(IdGenerator.next());
        payWayLabel.setText("选择支付方式：");
        payWayLabel.setTextColor(Color.DKGRAY);
        payWayLabel.setPadding(DisplayUtil.dipToPx(context, 5f), 0, 0, 0);
        payWayLabel.setGravity(Gravity.CENTER_VERTICAL);
        payWayLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams payLeftParams = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(context, 350f), LayoutParams.WRAP_CONTENT);
        payLeftParams.setMargins(0, DisplayUtil.dipToPx(context, 10f), 0, 0);
        payLeftParams.addRule(RelativeLayout.BELOW, ratioText.getId());
        payLeftParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        payWayLabel.setLayoutParams(payLeftParams);
        midLayout.addView(payWayLabel);

        // 下拉列表选择支付方式
        payWaySelectors = new PayWaySelectors(context, paywayOptions);
        payWaySelectors.setOnSelectPaywayListener(this);

        payWaySelectors.setId(IdGenerator.next());
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(RelativeLayout.BELOW, payWayLabel.getId());
        // Aligning both edges to the label makes the chooser exactly as wide as the 350 dp label
        // above it.
        spinnerParams.addRule(RelativeLayout.ALIGN_LEFT, payWayLabel.getId());
        spinnerParams.addRule(RelativeLayout.ALIGN_RIGHT, payWayLabel.getId());
        spinnerParams.setMargins(0, DisplayUtil.dipToPx(context, 10f), 0, 0);
        payWaySelectors.setLayoutParams(spinnerParams);

        midLayout.addView(payWaySelectors);

        FrameLayout orangeParent = new FrameLayout(context);
        RelativeLayout.LayoutParams orangeParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        orangeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        orangeParams.addRule(RelativeLayout.BELOW, payWaySelectors.getId());
        orangeParams.setMargins(0, DisplayUtil.dipToPx(context, 10f), 0, 0);
        orangeParent.setLayoutParams(orangeParams);
        midLayout.addView(orangeParent);

        payButton = new OrangeButton(context);
        payButton.setId(IdGenerator.next());

        // The pay button fills the frame's width at 45 dp high, with 10 dp of space above it.
        FrameLayout.LayoutParams payParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(context, 45f));
        payParams.setMargins(0, DisplayUtil.dipToPx(context, 10f), 0, 0);
        payButton.setLayoutParams(payParams);
        payButton.setText("立即支付");
        payButton.setTextColor(Color.WHITE);
        payButton.setOnClickListener(this);
        orangeParent.addView(payButton);
        ///////////////////////////////////中间区域end///////////////////////////////
    }

    /**
     * May stay unset, because onClick checks for null before it calls the listener.
     */
    public void setOnBackButtonClickListener(
            BackButton.BackButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    public void setOnPaywayAmountChooseListener(
            OnPaywayAmountChooseListener amountChooseListener) {
        this.amountChooseListener = amountChooseListener;
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            if (backButtonListener != null) {
                backButtonListener.onBackClick();
            }
        } else if (view == payButton) {
            // With no amount listener set, a pay click does nothing and the button stays active.
            if (amountChooseListener != null) {
                // Sends the current selection and the amount from paymentInfo. Any later change in
                // the chooser only affects the next pay click.
                amountChooseListener.onPaywayAmountChosen(selectedPayway, paymentInfo.getRequestAmount());
                // avoid repeated submissions until enablePayButton() is called
                payButton.setOnClickListener(null);
            }
        } else if (view == phoneText) {
            // Any exception while starting the dial screen, such as no activity that handles
            // ACTION_DIAL, shows a toast and does not propagate.
            try {
                // ACTION_DIAL opens the dial screen with the support number filled in but does not
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01055500100"));
                getContext().startActivity(intent);
            } catch (Exception e) {
                sdk.makeToast("应用没有拨打电话的权限！");
            }
        }
    }

    /**
     * Reattaches this view as the pay button's click listener, undoing the detach done after a pay
     * click, so the user can submit again.
     */
    public void enablePayButton() {
        this.payButton.setOnClickListener(this);
    }

    @Override
    public void onPaywaySelected(String selectedPayway) {
        this.selectedPayway = selectedPayway;
    }

}
