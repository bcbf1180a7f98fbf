/*
 * Builds a full-screen recharge screen. At the top is a 50dp header with a back button, a title
 * and a tappable phone number. Below it is a two-column area where a column of payway buttons
 * picks which payment panel is shown. The comma-separated payway string given to the constructor
 * decides which panels are built and which one starts selected. Button taps reach
 * onPaywaySelected, which switches the panel group, and amount choices rise from each panel
 * through onPaywayAmountChoose to the caller's listener. Back and phone taps both arrive in
 * onClick.
 */
package com.pelrinor.sdk.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.BackButton;
import com.pelrinor.sdk.ui.view.payment.AlipayView;
import com.pelrinor.sdk.ui.view.payment.PaymentGroupView;
import com.pelrinor.sdk.ui.view.payment.PaywayButtonGroup;
import com.pelrinor.sdk.ui.view.payment.UpmpView;
import com.pelrinor.sdk.ui.view.payment.YeePayView;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;

/**
 * 支付视图
 */
public class PaymentView extends BasicView implements View.OnClickListener,
        PaywayButtonGroup.OnPaywayChooseListener, OnPaywayAmountChooseListener {

    /**
     * Fetched in initView and used here only to show a toast when dialing fails.
     */
    private ZeyuSDK sdk;

    // 按钮点击监听器
    private BackButton.OnBackButtonClickListener backButtonListener;
    /**
     * Outer receiver of amount choices from the panels; while it is null those choices are
     * dropped.
     */
    private OnPaywayAmountChooseListener paywayAmountListener;
    // 支付视图组
    private PaymentGroupView paymentGroupView;
    // 根支付方式名称
    private String[] paywayArray;
    // 根支付方式创建各自的支付按钮集合视图
    private AlipayView alipayView;
    /**
     * Both fields use the same class, and the payway key given at construction ("bankpay" or
     * "creditpay") is what tells them apart. Each panel field stays null unless its key appears in
     * the payway list.
     */
    private UpmpView bankPayView, creditPayView;
    private YeePayView yeePayView;

    /**
     * Kept as a field so onClick can recognise the back button by reference.
     */
    private Button backButton;
    private TextView phoneText;

    public PaymentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * payways must be non-null because it is split directly. For example, "alipay,yeepay" becomes
     * two keys, while "" becomes a single empty key that matches no panel. The split must come
     * before initView, because the layout and the panel loop read paywayArray.
     */
    public PaymentView(Context context, String payways) {
        super(context, false);
        paywayArray = payways.split(",");
        this.initView(context);
    }

    @Override
    protected void initView(Context context) {

        sdk = ZeyuSDK.getInstance(context);

        //整个视图区域
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.rgb(0xf3, 0xf6, 0xfb));

        RelativeLayout head = new RelativeLayout(context);
        // The header needs an id because main is placed BELOW it, and a RelativeLayout rule can
        // only anchor to a view that has an id.
        head.setId(IdGenerator.next());
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,
                50));
        headParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        head.setLayoutParams(headParams);
        Drawable headBack = ResourceLoader.loadAssetDrawable(context, "top-right.png");
        head.setBackgroundDrawable(headBack);

        this.addView(head);
        //返回
        this.backButton = new BackButton(context);
        RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 77), DensityUtil.dpToPx(context, 40));
        checkParams.setMargins(DensityUtil.dpToPx(context, 5), 0, 0, 0);
        checkParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        checkParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.backButton.setLayoutParams(checkParams);
        // 绑定事件
        this.backButton.setOnClickListener(this);
        head.addView(this.backButton);

        TextView headText = new TextView(context);
        headText.setText("游戏充值");
        headText.setTextColor(Color.WHITE);
        headText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        RelativeLayout.LayoutParams headTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headText.setLayoutParams(headTextParams);
        head.addView(headText);

        //右边电话
        this.phoneText = new TextView(context);
        // setPaintFlags replaces the whole flag set, so the two flags below are the only paint
        // flags the label keeps.
        this.phoneText.setId(IdGenerator.next());
        phoneText.setText("010-5555-0100");
        phoneText.setTextColor(Color.WHITE);
        phoneText.setOnClickListener(this);
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        RelativeLayout.LayoutParams telTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        telTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        telTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        telTextParams.setMargins(0, 0, DensityUtil.dpToPx(context, 5), 0);
        phoneText.setLayoutParams(telTextParams);
        phoneText.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG//亚像素标记
                | Paint.UNDERLINE_TEXT_FLAG);    //下划线标志

        final Drawable phoneTextIcon1 = ResourceLoader.loadAssetDrawable(context, "ico-t.png");
        final Drawable phoneTextIcon2 = ResourceLoader.loadAssetDrawable(context, "ico-t_click.png");
        // setCompoundDrawables draws each drawable at its own bounds, so both icons need bounds
        // set first. They share the same 18dp square, so swapping them on touch does not shift the
        // text.
        phoneTextIcon1.setBounds(0, 0, DensityUtil.dpToPx(context, 18), DensityUtil.dpToPx(context, 18));
        phoneTextIcon2.setBounds(0, 0, DensityUtil.dpToPx(context, 18), DensityUtil.dpToPx(context, 18));
        phoneText.setCompoundDrawables(phoneTextIcon1, null, null, null);
        phoneText.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 5));

        // Gives press feedback: ACTION_DOWN turns the text blue and shows the pressed icon, and
        // ACTION_UP restores white text and the normal icon. Other actions leave the current look
        // unchanged.
        phoneText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    phoneText.setTextColor(Color.BLUE);
                    phoneText.setCompoundDrawables(phoneTextIcon2, null, null, null);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    phoneText.setTextColor(Color.WHITE);
                    phoneText.setCompoundDrawables(phoneTextIcon1, null, null, null);
                }
                // Returning false leaves the event unconsumed, so the TextView's own click
                // handling still runs and onClick is reached for the phone number.
                return false;
            }
        });
        head.addView(phoneText);


        RelativeLayout main = new RelativeLayout(context);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // main fills the rest of the screen under the header and holds the title bar, the button
        // column and the panel area.
        mainParams.addRule(RelativeLayout.BELOW, head.getId());
        mainParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        main.setBackgroundColor(Color.rgb(0xf3, 0xf6, 0xfb));
        main.setLayoutParams(mainParams);
        this.addView(main);

        RelativeLayout payTitle = new RelativeLayout(context);
        payTitle.setId(IdGenerator.next());
        RelativeLayout.LayoutParams conTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        conTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        payTitle.setBackgroundColor(Color.rgb(0xf3, 0xf6, 0xfb));
        payTitle.setLayoutParams(conTextParams);
        main.addView(payTitle);

        //支付方式
        final TextView payLeft = new TextView(context);
        payLeft.setId(IdGenerator.next());
        payLeft.setText("选择支付方式");
        payLeft.setTextColor(Color.DKGRAY);
        payLeft.setGravity(Gravity.CENTER);
        payLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        payLeft.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(
                context, "pay_left.png"));
        RelativeLayout.LayoutParams payLeftParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 210), DensityUtil.dpToPx(context, 50));
        payLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        payLeft.setLayoutParams(payLeftParams);
        payTitle.addView(payLeft);


        //支付金额
        TextView payRight = new TextView(context);
        payRight.setId(IdGenerator.next());
        payRight.setText("请选择充值金额");
        payRight.setTextColor(Color.DKGRAY);
        payRight.setGravity(Gravity.CENTER);
        payRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        payRight.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(
                context, "pay_right.png"));
        RelativeLayout.LayoutParams payRightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 50));
        payRightParams.addRule(RelativeLayout.RIGHT_OF, payLeft.getId());
        payRight.setLayoutParams(payRightParams);
        payTitle.addView(payRight);

        //左侧支付方式按钮组
        PaywayButtonGroup paywayButtonGroup = new PaywayButtonGroup(context, paywayArray);
        paywayButtonGroup.setId(IdGenerator.next());
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        scrollParams.addRule(RelativeLayout.BELOW, payTitle.getId());
        paywayButtonGroup.setLayoutParams(scrollParams);
        paywayButtonGroup.setOnPaywayChooseListener(this);
        main.addView(paywayButtonGroup);

        paymentGroupView = new PaymentGroupView(context);
        paymentGroupView.setId(IdGenerator.next());
        RelativeLayout.LayoutParams payviewGroupParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        payviewGroupParams.addRule(RelativeLayout.BELOW, payTitle.getId());
        // The panel area sits below the title bar and to the right of the button column, so its
        // width is whatever that column leaves.
        payviewGroupParams.addRule(RelativeLayout.RIGHT_OF, paywayButtonGroup.getId());
        paymentGroupView.setLayoutParams(payviewGroupParams);
        main.addView(paymentGroupView);

        // 选择支付方式
        for (String payway : paywayArray) {
            if ("alipay".equals(payway)) {
                this.alipayView = new AlipayView(context, null, payway);
                this.alipayView.setOnPaywayAmountChooseListener(this);
                this.paymentGroupView.addPayView(payway, this.alipayView);
            } else if ("bankpay".equals(payway)) {
                this.bankPayView = new UpmpView(context, null, payway);
                this.bankPayView.setOnPaywayAmountChooseListener(this);
                this.paymentGroupView.addPayView(payway, this.bankPayView);
            } else if ("creditpay".equals(payway)) {
                this.creditPayView = new UpmpView(context, null, payway);
                this.creditPayView.setOnPaywayAmountChooseListener(this);
                this.paymentGroupView.addPayView(payway, this.creditPayView);
            } else if ("yeepay".equals(payway)) {
                this.yeePayView = new YeePayView(context, null, payway);
                this.yeePayView.setOnPaywayAmountChooseListener(this);
                this.paymentGroupView.addPayView(payway, this.yeePayView);
            }
        }

        // The first key is preselected in both the button group and the panel group so the two
        // start in step; with "yeepay,alipay" the yeepay panel shows first.
        paywayButtonGroup.setSelectedButton(paywayArray[0]);
        this.paymentGroupView.selectPayway(paywayArray[0]);

    }


    public void setOnBackButtonClickListener(
            BackButton.OnBackButtonClickListener onBackButtonClickListener) {
        this.backButtonListener = onBackButtonClickListener;
    }


    public void setOnPaywayAmountChooseListener(OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
        this.paywayAmountListener = onPaywayAmountChooseListener;
    }

    @Override
    public void onClick(View v) {
        // A back click with no listener set falls through both branches, since v is not phoneText,
        // and does nothing.
        if (v == this.backButton && this.backButtonListener != null) {
            this.backButtonListener.onBackButtonClick();
        } else if (v == this.phoneText) {
            try {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself. Any exception from startActivity, such as no activity able to
                // handle the intent, is caught and shown as a toast.
                Intent phoneInt = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01055550100"));
                this.getContext().startActivity(phoneInt);
            } catch (Exception e) {
                sdk.makeToast("程序没有拔打电话的权限！");
            }
        }
    }

    /**
     * Enables the submit control of the panel for the given key. For a recognised key, that panel
     * must have been created from the constructor's list; an unrecognised key matches no branch
     * and does nothing.
     */
    public void pay(String payway) {
        if ("alipay".equals(payway)) {
            this.alipayView.enableSubmit();
        } else if ("bankpay".equals(payway)) {
            this.bankPayView.enableSubmit();
        } else if ("creditpay".equals(payway)) {
            this.creditPayView.enableSubmit();
        } else if ("yeepay".equals(payway)) {
            this.yeePayView.enableSubmit();
        }
    }

    @Override
    public void onPaywaySelected(String payway) {
        // Called by the button group on a tap, and switches the visible panel to the one
        // registered under the same key.
        this.paymentGroupView.selectPayway(payway);
    }

    @Override
    public void onPaywayAmountChoose(String payway, int amount) {
        // Relays a panel's choice unchanged, keeping both the payway key and the amount.
        if (this.paywayAmountListener != null) {
            this.paywayAmountListener.onPaywayAmountChoose(payway, amount);
        }
    }


}
