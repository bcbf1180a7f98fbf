/*
 * Builds a fixed-amount top-up screen in code: a blue title bar with a back button, then a column
 * holding a support phone link, the requested amount, the coin ratio, a payment-method picker and
 * a pay button. The main constructor fixes the payment options and payment info before calling
 * init, which reads both to fill the texts and the picker. The picker reports the chosen method
 * through onPaywaySelected. A tap on the pay button passes that method and the requested amount to
 * the registered listener, then detaches itself until enablePayButton is called.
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
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.alone.sdk.ui.components.BasicView;
import com.pelrinor.alone.sdk.ui.components.PayWaySelectors;
import com.pelrinor.sdk.ui.components.button.BackButton;
import com.pelrinor.sdk.ui.components.button.OrangeButton;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;

public class FixedPaymentView extends BasicView implements View.OnClickListener, PayWaySelectors.OnPaywaySelectListener {
    /**
     * Used only to show a toast when opening the dialer fails.
     */
    private ZeyuSDK sdk;

    /**
     * Assigns paymentInfo, the options and the initial choice before calling init, since init
     * reads paymentInfo and the options.
     */
    public FixedPaymentView(Context context, String paywayValue, ZeyuPaymentInfo paymentInfo) {
        super(context, false);
        sdk = ZeyuSDK.getInstance(context);
        // The paywayValue argument is replaced here by a fixed list, so the options come out as
        // alipay, bankpay and creditpay in that order.
        paywayValue = "alipay,bankpay,creditpay,";
        if (paywayValue.contains("zfkpay")) {
            paywayValue = paywayValue.replace("zfkpay,", "");
        }
        // String.split drops trailing empty strings, so the final comma yields three entries
        // rather than four.
        paywayOptions = paywayValue.split(",");
        // The first option is preselected, so a pay tap before any picker callback sends alipay.
        this.selectedPayway = paywayOptions[0];
        this.paymentInfo = paymentInfo;
        init(context);
    }

    private ZeyuPaymentInfo paymentInfo;
    private BackButton backButton;
    private TextView amountText;
    private TextView payWayLabel;
    private TextView ratioText;
    private PayWaySelectors payWaySelectors;
    private Button payButton;
    private TextView phoneText;

    /**
     * This constructor and the two below only pass through to BasicView. They set none of this
     * class's payment fields.
     */
    public FixedPaymentView(Context context, boolean addLayoutParams) {
        super(context, addLayoutParams);
    }

    public FixedPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedPaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds children from top to bottom. Each view's id must be set before a later addRule(BELOW,
     * ...getId()) reads it, or that rule would get no valid anchor.
     */
    @Override
    protected void init(Context context)
    {
        /* 设置本控件的大小 */
        this.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "bg_window.png"));
        LayoutParams fixedViewLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(fixedViewLayoutParams);

        /* 标题布局 */
        RelativeLayout titleLayout = new RelativeLayout(context);
        // Given an id so the main column can be placed BELOW the title bar.
        titleLayout.setId(IdGenerator.next());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50));
        titleLayoutParams.addRule(ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setBackgroundColor(Color.parseColor("#00a3df"));
        addView(titleLayout);

        /* 返回按钮 */
        backButton = new BackButton(context);
        LayoutParams backButtonParams = new LayoutParams(
                DensityUtil.dpToPx(context, 77),
                DensityUtil.dpToPx(context, 40));
        backButtonParams.setMargins(DensityUtil.dpToPx(context, 5), 0, 0, 0);
        backButtonParams.addRule(ALIGN_PARENT_LEFT);
        backButtonParams.addRule(CENTER_VERTICAL);
        backButton.setLayoutParams(backButtonParams);
        backButton.setOnClickListener(this);
        titleLayout.addView(backButton);

        /* 窗口标题 */
        TextView titleText = new TextView(context);
        titleText.setText("游戏充值");
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(CENTER_IN_PARENT);
        titleText.setLayoutParams(titleTextParams);
        titleLayout.addView(titleText);

        /* 主布局 */
        int padding = DensityUtil.dpToPx(context, 15);
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams mainLayoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainLayoutParam.addRule(BELOW, titleLayout.getId());
        mainLayoutParam.addRule(CENTER_HORIZONTAL);
        mainLayout.setLayoutParams(mainLayoutParam);
        this.addView(mainLayout);

        /* 游戏客服电话布局 */
        RelativeLayout telRelative = new RelativeLayout(context);
        telRelative.setId(IdGenerator.next());
        // 350 dp wide, with the phone number held to its right edge.
        RelativeLayout.LayoutParams telRelativeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 350), LayoutParams.WRAP_CONTENT);
        telRelativeParams.addRule(ALIGN_PARENT_TOP);
        telRelativeParams.addRule(CENTER_HORIZONTAL);
        telRelativeParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        telRelative.setLayoutParams(telRelativeParams);
        mainLayout.addView(telRelative);

        /* 客服电话 */
        phoneText = new TextView(context);
        phoneText.setId(IdGenerator.next());
        // The number shown here and the one dialled in onClick are separate literals, so changing
        // one does not change the other.
        phoneText.setText("010-5555-0123");
        //#5483c7
        phoneText.setTextColor(Color.rgb(84, 131, 199));
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        phoneText.setOnClickListener(this);
        RelativeLayout.LayoutParams telTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        telTextParams.addRule(ALIGN_PARENT_RIGHT);
        telTextParams.addRule(CENTER_VERTICAL);
        phoneText.setLayoutParams(telTextParams);
        // Underlines the number to mark it as tappable. setPaintFlags replaces the view's paint
        // flags with exactly these two.
        phoneText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        // The first icon is shown at rest; the touch listener swaps in the second on ACTION_DOWN
        // and back on ACTION_UP.
        final Drawable phoneTextIcon1 = ResourceLoader.loadAssetDrawable(context,
                "ico-t.png");
        final Drawable phoneTextIcon2 = ResourceLoader.loadAssetDrawable(
                context, "ico-t_click.png");
        // setCompoundDrawables draws with each drawable's own bounds, so both icons are sized to
        // 18 dp here; with empty bounds they would not appear.
        phoneTextIcon1.setBounds(
                0,
                0,
                DensityUtil.dpToPx(context, 18),
                DensityUtil.dpToPx(context, 18));
        phoneTextIcon2.setBounds(
                0,
                0,
                DensityUtil.dpToPx(context, 18),
                DensityUtil.dpToPx(context, 18));
        phoneText.setCompoundDrawables(phoneTextIcon1, null, null, null);
        phoneText.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 5));
        phoneText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Only DOWN and UP change the look. Returning false lets the click listener still
                // receive the tap.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    phoneText.setTextColor(Color.BLUE);
                    phoneText.setCompoundDrawables(phoneTextIcon2, null, null,
                            null);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    phoneText.setTextColor(Color.rgb(84, 131, 199));
                    phoneText.setCompoundDrawables(phoneTextIcon1, null, null,
                            null);
                }
                return false;
            }
        });
        telRelative.addView(phoneText);

        /* 充值金额文本 */
        amountText = new TextView(context);
        // Html.fromHtml renders the font tag, so only the amount and its unit are orange. For a
        // request amount of 6, the line reads 充值金额：6元 with 6元 in orange.
        amountText.setText(Html.fromHtml(
                String.format("充值金额：<font color='#ffaa33'>%s</font>",
                        paymentInfo.getRequestAmount() + "元")));
        amountText.setId(IdGenerator.next());
        amountText.setTextColor(Color.DKGRAY);
        amountText.setPadding(DensityUtil.dpToPx(context, 5), 0, 0, 0);
        amountText.setGravity(Gravity.CENTER_VERTICAL);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        RelativeLayout.LayoutParams payAmountTextParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 350), LayoutParams.WRAP_CONTENT);
        payAmountTextParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        payAmountTextParams.addRule(BELOW, telRelative.getId());
        payAmountTextParams.addRule(CENTER_HORIZONTAL);
        amountText.setLayoutParams(payAmountTextParams);
        mainLayout.addView(amountText);

        /* 充值比例文本 */
        ratioText = new TextView(context);
        // Ratio, coin name and a per-yuan suffix are joined into one string. A ratio of 10 with
        // coin name 金币 gives 10金币/元.
        ratioText.setText(Html.fromHtml(String.format("充值比例：<font color='#ffaa33'>%s</font>",
                (paymentInfo.getRatio() + paymentInfo.getCoinName() + "/元"))));
        ratioText.setId(IdGenerator.next());
        ratioText.setTextColor(Color.DKGRAY);
        ratioText.setPadding(DensityUtil.dpToPx(context, 5), 0, 0, 0);
        ratioText.setGravity(Gravity.CENTER_VERTICAL);
        ratioText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        RelativeLayout.LayoutParams ratioTextParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 350), LayoutParams.WRAP_CONTENT);
        ratioTextParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        ratioTextParams.addRule(BELOW, amountText.getId());
        ratioTextParams.addRule(CENTER_HORIZONTAL);
        ratioText.setLayoutParams(ratioTextParams);
        mainLayout.addView(ratioText);

        /* 支付方式文本 */
        payWayLabel = new TextView(context);
        // Its id anchors the picker below it and to both its left and right edges.
        payWayLabel.setId(IdGenerator.next());
        payWayLabel.setText("选择支付方式：");
        payWayLabel.setTextColor(Color.DKGRAY);
        payWayLabel.setPadding(DensityUtil.dpToPx(context, 5), 0, 0, 0);
        payWayLabel.setGravity(Gravity.CENTER_VERTICAL);
        payWayLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        RelativeLayout.LayoutParams payLeftParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 350), LayoutParams.WRAP_CONTENT);
        payLeftParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        payLeftParams.addRule(BELOW, ratioText.getId());
        payLeftParams.addRule(CENTER_HORIZONTAL);
        payWayLabel.setLayoutParams(payLeftParams);
        mainLayout.addView(payWayLabel);

        /* 可用支付方式 */
        payWaySelectors = new PayWaySelectors(context, paywayOptions);
        // Registers this view so that each pick updates selectedPayway. The picker is built from
        // the same array that set the initial choice.
        payWaySelectors.setOnSelectPaywayListener(this);
        payWaySelectors.setId(IdGenerator.next());
        RelativeLayout.LayoutParams spinnerParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning both left and right to the label stretches the picker to the label's 350 dp
        // width, overriding WRAP_CONTENT.
        spinnerParams.addRule(BELOW, payWayLabel.getId());
        spinnerParams.addRule(ALIGN_LEFT, payWayLabel.getId());
        spinnerParams.addRule(ALIGN_RIGHT, payWayLabel.getId());
        spinnerParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        payWaySelectors.setLayoutParams(spinnerParams);
        mainLayout.addView(payWaySelectors);

        /* 立即支付 按钮 */
        FrameLayout wrapper = new FrameLayout(context);
        // The wrapper fills the rest of the column below the picker; the 45 dp pay button sits at
        // its top with a 10 dp margin.
        RelativeLayout.LayoutParams wrapperParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wrapperParams.addRule(CENTER_HORIZONTAL);
        wrapperParams.addRule(BELOW, payWaySelectors.getId());
        wrapperParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        wrapper.setLayoutParams(wrapperParams);
        mainLayout.addView(wrapper);

        /* 支付按钮 */
        payButton = new OrangeButton(context);
        payButton.setId(IdGenerator.next());
        FrameLayout.LayoutParams payButtonParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45));
        payButtonParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        payButton.setLayoutParams(payButtonParams);
        payButton.setText("立即支付");
        payButton.setTextColor(Color.WHITE);
        payButton.setOnClickListener(this);
        wrapper.addView(payButton);
    }

    private OnPaywayAmountChooseListener amountChooseListener;
    private BackButton.OnBackButtonClickListener backButtonListener;
    /**
     * Starts as the first option and is replaced by each picker callback. It is read only when pay
     * is tapped.
     */
    private String selectedPayway;
    /**
     * Fixed by the main constructor and passed to the picker in init.
     */
    private String[] paywayOptions;

    /**
     * The listener is read at click time; if it is null, back taps do nothing.
     */
    public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener clickListener) {
        this.backButtonListener = clickListener;
    }

    /**
     * Read on each pay tap. While it is null, pay taps do nothing and the button stays attached.
     */
    public void setOnPaywayAmountChooseListener(OnPaywayAmountChooseListener l) {
        this.amountChooseListener = l;
    }

    /**
     * Views are told apart by reference to the fields set in init.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            if (backButtonListener != null)
                backButtonListener.onBackButtonClick();
        } else if (view == payButton) {
            if (amountChooseListener != null) {
                amountChooseListener.onPaywayAmountChoose(selectedPayway,
                        paymentInfo.getRequestAmount());
                // Detaching the listener makes further taps do nothing, so one tap sends one
                // request; enablePayButton re-attaches it.
                payButton.setOnClickListener(null);
            }
        } else if (view == phoneText) {
            // ACTION_DIAL opens the dialer with the number filled in. Any exception from starting
            // it is caught and shown as a toast.
            try {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + "01055550123"));
                getContext().startActivity(phoneIntent);
            } catch (Exception e) {
                sdk.makeToast("应用没有拨打电话的权限！");
            }
        }
    }

    /**
     * Re-attaches this view as the pay button's click listener after onClick removed it. Calling
     * it while the listener is already attached just sets the same listener again.
     */
    public void enablePayButton() {
        payButton.setOnClickListener(this);
    }

    /**
     * Called by PayWaySelectors. The code is stored unchecked and sent on the next pay tap.
     */
    @Override
    public void onPaywaySelected(String paywaycode) {
        this.selectedPayway = paywaycode;
    }
}
