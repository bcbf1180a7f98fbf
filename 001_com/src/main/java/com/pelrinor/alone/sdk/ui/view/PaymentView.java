/*
 * Builds a full-screen recharge screen with a title bar holding a back button, a header row, a
 * column of payway buttons on the left and an area on the right that shows the chosen payway's
 * payment view. The comma-separated payway string given to the constructor drives both columns.
 * init creates a payment view only for the names it recognizes, and it preselects one payway. A
 * button choice on the left reaches PaymentGroupView through onPaywaySelected, which switches the
 * right area. Amounts picked in any payment view come back through onPaywayAmountChoose and are
 * passed on to one outside listener, while back clicks go to a separate back listener.
 */
package com.pelrinor.alone.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.alone.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.BackButton;
import com.pelrinor.alone.sdk.ui.view.payment.AlipayView;
import com.pelrinor.alone.sdk.ui.view.payment.PaymentGroupView;
import com.pelrinor.sdk.ui.view.payment.PaywayButtonGroup;
import com.pelrinor.sdk.ui.view.payment.SMSPayView;
import com.pelrinor.sdk.ui.view.payment.UpmpView;
import com.pelrinor.sdk.ui.view.payment.YeePayView;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供多种充值方式的窗口
 */
public class PaymentView extends BasicView implements View.OnClickListener, PaywayButtonGroup.OnPaywayChooseListener, OnPaywayAmountChooseListener {
    /**
     * Kept so onClick can compare the clicked view against it.
     */
    private Button                  backButton;

    /**
     * Kept as a field because onPaywaySelected must switch this container long after init has
     * returned.
     */
    private PaymentGroupView        paymentGroupView;
    /**
     * Payway names in the order of the constructor string; "alipay,upmp,smspay" gives three
     * entries.
     */
    private String[]                payways;
    /**
     * Outside receiver of amount choices; while it is null, choices are dropped.
     */
    private OnPaywayAmountChooseListener onPaywayAmountChooseListener;

    /**
     * Null until setOnBackButtonClickListener is called; back clicks are ignored until then.
     */
    private BackButton.OnBackButtonClickListener backButtonListener;
    /**
     * Passed as-is to each payment view created in init.
     */
    private ZeyuPaymentInfo               paymentInfo;

    /**
     * Sets both fields before calling init, because init reads payways and paymentInfo while it
     * builds the views.
     */
    public PaymentView(Context context, String payways, ZeyuPaymentInfo paymentInfo) {
        super(context, false);

        // split does not trim, so "alipay, upmp" yields " upmp", which matches none of the names
        // init knows.
        this.payways = payways.split(",");
        this.paymentInfo = paymentInfo;

        // 准备视图
        init(context);
    }

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        // 本界面
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        setBackgroundColor(Color.rgb(243, 246, 251));

        // 标题栏：包括返回 button
        RelativeLayout titleLayout = new RelativeLayout(context);
        // Gets a generated id because the content layout is placed with BELOW against it; a view
        // without an id cannot be a rule anchor.
        titleLayout.setId(IdGenerator.next());
        LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
                DensityUtil.dpToPx(context, 50));
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(p);
        titleLayout.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "top-right.png"));
        addView(titleLayout);

        backButton = new BackButton(context);
        p = new LayoutParams(DensityUtil.dpToPx(context, 77), DensityUtil.dpToPx(context,
                40));
        p.setMargins(DensityUtil.dpToPx(context, 5), 0, 0, 0);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(p);
        // Back clicks go to onClick, which forwards them to backButtonListener.
        backButton.setOnClickListener(this);
        titleLayout.addView(backButton);

        TextView title = new TextView(context);
        title.setText("游戏充值");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(p);
        titleLayout.addView(title);

        // 总的内容布局
        RelativeLayout contentLayout = new RelativeLayout(context);
        p = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // The content area starts under the 50dp title bar; it needs no id because no rule refers
        // to it.
        p.addRule(RelativeLayout.BELOW, titleLayout.getId());
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.setBackgroundColor(Color.rgb(243, 246, 251));
        contentLayout.setLayoutParams(p);
        addView(contentLayout);

        // 显示左右的标志的位置
        RelativeLayout layoutTitle = new RelativeLayout(context);
        // This header row's id anchors both columns placed below it.
        layoutTitle.setId(IdGenerator.next());
        p = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutTitle.setBackgroundColor(Color.rgb(243, 246, 251));
        layoutTitle.setLayoutParams(p);
        contentLayout.addView(layoutTitle);

        TextView paywayTitle = new TextView(context);
        paywayTitle.setId(IdGenerator.next());
        paywayTitle.setText("选择支付方式");
        paywayTitle.setTextColor(Color.DKGRAY);
        paywayTitle.setGravity(Gravity.CENTER);
        paywayTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        paywayTitle.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context,
                "pay_left.png"));
        // Fixed 210dp width for the left header; the right header fills the rest of the row
        // through RIGHT_OF.
        p = new LayoutParams(DensityUtil.dpToPx(context, 210),
                DensityUtil.dpToPx(context, 50));
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paywayTitle.setLayoutParams(p);
        layoutTitle.addView(paywayTitle);

        TextView amountTitle = new TextView(context);
        amountTitle.setId(IdGenerator.next());
        amountTitle.setText("请选择充值金额");
        amountTitle.setTextColor(Color.DKGRAY);
        amountTitle.setGravity(Gravity.CENTER);
        amountTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        amountTitle.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context,
                "pay_right.png"));
        p = new LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 50));
        p.addRule(RelativeLayout.RIGHT_OF, paywayTitle.getId());
        amountTitle.setLayoutParams(p);
        layoutTitle.addView(amountTitle);

        // 左面支付渠道的布局
        PaywayButtonGroup paywayButtongroup = new PaywayButtonGroup(context, payways);
        // The button column receives the full array, including names that get no payment view
        // below. Its width wraps its buttons, and the right area begins at its right edge.
        paywayButtongroup.setId(IdGenerator.next());
        p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.BELOW, layoutTitle.getId());
        paywayButtongroup.setLayoutParams(p);
        // Button choices come back through onPaywaySelected.
        paywayButtongroup.setOnPaywayChooseListener(this);
        contentLayout.addView(paywayButtongroup);

        // 右面支付方式的显示view，以及他们的group容器
        paymentGroupView = new PaymentGroupView(context);
        paymentGroupView.setId(IdGenerator.next());
        p = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        p.addRule(RelativeLayout.BELOW, layoutTitle.getId());
        p.addRule(RelativeLayout.RIGHT_OF, paywayButtongroup.getId());
        paymentGroupView.setLayoutParams(p);
        contentLayout.addView(paymentGroupView);

        // Only the four exact names get a view; any other name, including a case variant such as
        // "Alipay", gets none. Each view sends its amount choices back to this class, which
        // forwards them outward.
        for (String payway : payways) {
            if ("alipay".equals(payway)) {
                AlipayView alipayView = new AlipayView(context, paymentInfo, payway);
                alipayView.setOnPaywayAmountChooseListener(this);
                paymentGroupView.addPayway(payway, alipayView);
            } else if ("upmp".equals(payway)) {
                UpmpView upmpView = new UpmpView(context, paymentInfo, payway);
                upmpView.setOnPaywayAmountChooseListener(this);
                paymentGroupView.addPayway(payway, upmpView);
            } else if ("yeepay".equals(payway)) {
                YeePayView yeePayView = new YeePayView(context, paymentInfo, payway);
                yeePayView.setOnPaywayAmountChooseListener(this);
                paymentGroupView.addPayway(payway, yeePayView);
            } else if ("smspay".equals(payway)) {
                SMSPayView smsPayView = new SMSPayView(context, paymentInfo, payway);
                smsPayView.setOnPaywayAmountChooseListener(this);
                paymentGroupView.addPayway(payway, smsPayView);
            }
        }

        // 将最后一种支付方式移到列表最前，并去掉 yeepay
        List<String> list = new ArrayList<String>();
        // Copied into a modifiable list, since the rotation and removal below work in place.
        for (int i = 0; i < payways.length; i++) {
            list.add(payways[i]);
        }
        // Rotating left length-1 times moves the last name to the front: "alipay,upmp,smspay"
        // becomes [upmp,smspay,alipay] and then [smspay,alipay,upmp]. With a single name the loop
        // does not run.
        for (int i = 0; i < payways.length - 1; i++) {
            list.add(list.remove(0));
        }
        // remove(Object) drops only the first "yeepay". Its view and button were still created
        // above, so yeepay stays selectable; it is just not preselected. "alipay,yeepay" rotates
        // to [yeepay,alipay] and leaves [alipay].
        list.remove("yeepay");

        // 初始为选择调整后列表的第一项（只有 yeepay 时不预选）
        if (!list.isEmpty()) {
            // Button and right area are set to the same name so the highlighted button matches the
            // visible payment view at start.
            paywayButtongroup.setSelectedButton(list.get(0));
            paymentGroupView.selectPayway(list.get(0));
        }
    }

    public void setOnBackButtonClickListener(
            BackButton.OnBackButtonClickListener onBackButtonClickListener) {
        this.backButtonListener = onBackButtonClickListener;
    }

    public void setOnPaywayAmountChooseListener(
            OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
        this.onPaywayAmountChooseListener = onPaywayAmountChooseListener;
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this class as its click listener.
        if (v == backButton) {
            if (backButtonListener != null) {
                backButtonListener.onBackButtonClick();
            }
        }
    }

    @Override
    public void onPaywaySelected(String payway) {
        // Called by the button column; shows the payment view registered under that name.
        paymentGroupView.selectPayway(payway);
    }

    @Override
    public void onPaywayAmountChoose(String payway, int amount) {
        // Relays an amount together with its payway name, e.g. ("alipay", 10). Without a listener
        // the choice is lost.
        if (onPaywayAmountChooseListener != null) {
            onPaywayAmountChooseListener.onPaywayAmountChoose(payway, amount);
        }
    }
}
