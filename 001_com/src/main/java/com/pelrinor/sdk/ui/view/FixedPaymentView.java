/*
 * Builds a recharge screen where the player picks a payment method for a fixed order amount and
 * then starts payment. The three-argument constructor splits the comma-separated method list,
 * keeps the order, selects the first method and then builds the layout. The layout has a title bar
 * with a back button and a dialable support number, a column of method buttons on the left, and on
 * the right the amount, the ratio, a pay button and a tip on the fixed short-message amounts. Taps
 * arrive in onClick, and method changes arrive in onPaywaySelected, which updates selectedPayway.
 * Pressing pay applies the short-message amount rule and passes the method and amount to the
 * registered listener, then disables the pay button until enablePayButton is called.
 */
package com.pelrinor.sdk.ui.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.ui.components.button.BackButton;
import com.pelrinor.sdk.ui.components.button.OrangeButton;
import com.pelrinor.sdk.ui.view.payment.PaywayButtonGroup;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;

/**
 * 充值界面：选择支付方式并按订单金额发起支付
 */

public class FixedPaymentView extends BasicView implements View.OnClickListener, PaywayButtonGroup.OnPaywayChooseListener,
                                                            OnPaywayAmountChooseListener {
    /**
     * This is the support number label in the title bar. Tapping it opens the dialer, and pressing
     * it changes its color and icon.
     */
    private TextView phoneText;
    //顶部导航栏返回按钮
    private Button backButton;
    //支付按钮
    private Button payButton;
    //返回按钮监听器
    private BackButton.OnBackButtonClickListener backButtonListener;
    /**
     * Receives the chosen method and amount when pay is pressed. While it is null, the pay button
     * does nothing.
     */
    private OnPaywayAmountChooseListener payAmountListener;
    /**
     * The shared SDK instance is fetched in initView and is used here only to show a toast when
     * dialing fails.
     */
    private ZeyuSDK sdk;
    //支付方式数组
    private String[] payways;
    //当前选择的支付方式
    private String selectedPayway;
    //订单信息
    private ZeyuPaymentInfo paymentInfo;
    //短信支付支持的金额（元）
    private int[] amounts = new int[]{5,10,15,20,30};

    /**
     * These constructors leave payways and paymentInfo unset. Only the three-argument constructor
     * assigns both.
     */
    public FixedPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedPaymentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * payways is a comma-separated list. For example, "card,smspay" gives two entries, and "card"
     * is selected first.
     */
    public FixedPaymentView(Context context, String payways, ZeyuPaymentInfo paymentInfo) {
        super(context, false);
        this.payways = payways.split(",");
        this.paymentInfo = paymentInfo;
        selectedPayway = this.payways[0];
        // initView is called only after payways and paymentInfo are assigned, because it reads
        // both to build the method buttons and the amount lines.
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        sdk=ZeyuSDK.getInstance(context);
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.rgb(243, 246, 251));
        //充值导航栏部分
        final RelativeLayout titleLayout= new RelativeLayout(context);
        // Ids from IdGenerator let sibling views place themselves against this layout with BELOW
        // and RIGHT_OF rules.
        titleLayout.setId(IdGenerator.next());
        RelativeLayout.LayoutParams laytitle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,50));
        laytitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout.setLayoutParams(laytitle);
        titleLayout.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "top-right.png"));
        this.addView(titleLayout);

        //"返回按钮"
        backButton = new BackButton(context);
        RelativeLayout.LayoutParams backparam = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context,77), DensityUtil.dpToPx(context,40));
        backparam.setMargins(DensityUtil.dpToPx(context,5), 0, 0, 0);
        backparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backparam.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(backparam);
        backButton.setOnClickListener(this);
        titleLayout.addView(backButton);

        //导航栏标题文字
        TextView bodyText = new TextView(context);
        bodyText.setText("游戏充值");
        bodyText.setTextColor(Color.WHITE);
        bodyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        RelativeLayout.LayoutParams bodyparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        bodyparam.addRule(RelativeLayout.CENTER_IN_PARENT);
        bodyText.setLayoutParams(bodyparam);
        titleLayout.addView(bodyText);

        //"客服电话"
        phoneText = new TextView(context);
        phoneText.setId(IdGenerator.next());
        phoneText.setText("020-5550-0100");
        phoneText.setTextColor(Color.WHITE);
        phoneText.setOnClickListener(this);
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        RelativeLayout.LayoutParams telparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        telparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        telparam.addRule(RelativeLayout.CENTER_VERTICAL);
        telparam.setMargins(0, 0, DensityUtil.dpToPx(context,5), 0);
        phoneText.setLayoutParams(telparam);
        // The underline makes the number read as something to tap.
        phoneText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        //设置"客服电话"的图片及点击变色
        final Drawable phoneTextIcon1 = ResourceLoader.loadAssetDrawable(context, "ico-t.png");
        final Drawable phoneTextIcon2 = ResourceLoader.loadAssetDrawable(context, "ico-t_click.png");
        // setCompoundDrawables draws at each drawable's own bounds, so both icons are sized to 18
        // dp before use.
        phoneTextIcon1.setBounds(0, 0, DensityUtil.dpToPx(context,18), DensityUtil.dpToPx(context,18));
        phoneTextIcon2.setBounds(0, 0, DensityUtil.dpToPx(context,18), DensityUtil.dpToPx(context,18));
        phoneText.setCompoundDrawables(phoneTextIcon1, null, null, null);
        phoneText.setCompoundDrawablePadding(DensityUtil.dpToPx(context,5));
        // DOWN shows the blue pressed look, and UP restores the white text and the first icon.
        // Returning false leaves the event unconsumed, so the normal click still reaches onClick
        // and opens the dialer.
        phoneText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    phoneText.setTextColor(Color.BLUE);
                    phoneText.setCompoundDrawables(phoneTextIcon2, null, null, null);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    phoneText.setTextColor(Color.WHITE);
                    phoneText.setCompoundDrawables(phoneTextIcon1, null, null, null);
                }
                return false;
            }
        });
        titleLayout.addView(phoneText);

        //除掉充值导航栏之外的部分
        RelativeLayout infolayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams laybody = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Everything below the 50 dp title bar sits in this layout.
        laybody.addRule(RelativeLayout.BELOW,titleLayout.getId());
        laybody.addRule(RelativeLayout.CENTER_HORIZONTAL);
        infolayout.setBackgroundColor(Color.rgb(243, 246, 251));
        infolayout.setLayoutParams(laybody);
        this.addView(infolayout);

        //支付方式标题部分
        RelativeLayout paywayTitleLayout = new RelativeLayout(context);
        paywayTitleLayout.setId(IdGenerator.next());
        RelativeLayout.LayoutParams lay_payway_title = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lay_payway_title.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paywayTitleLayout.setBackgroundColor(Color.rgb(243, 246, 251));
        paywayTitleLayout.setLayoutParams(lay_payway_title);
        infolayout.addView(paywayTitleLayout);

        //"选择支付方式"表头
        TextView paywayTitle = new TextView(context);
        paywayTitle.setId(IdGenerator.next());
        paywayTitle.setText("选择支付方式");
        paywayTitle.setTextColor(Color.DKGRAY);
        paywayTitle.setGravity(Gravity.CENTER);
        paywayTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        paywayTitle.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "pay_left.png"));
        //设置PaywayTitle在paylayout1的位置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context,210),DensityUtil.dpToPx(context,50));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paywayTitle.setLayoutParams(params);
        paywayTitleLayout.addView(paywayTitle);

        //"请选择充值金额"表头
        TextView amountTitle = new TextView(context);
        amountTitle.setId(IdGenerator.next());
        amountTitle.setText("请选择充值金额");
        amountTitle.setTextColor(Color.DKGRAY);
        amountTitle.setGravity(Gravity.CENTER);

        amountTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        amountTitle.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context,"pay_right.png"));

        //设置amountTitle在paylayout1的位置
        RelativeLayout.LayoutParams paymoney_title_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dpToPx(context,50));
        // The amount header fills the rest of the row to the right of the 210 dp method header.
        paymoney_title_lp.addRule(RelativeLayout.RIGHT_OF,paywayTitle.getId());
        amountTitle.setLayoutParams(paymoney_title_lp);
        paywayTitleLayout.addView(amountTitle);

        // The method buttons report each selection back through onPaywaySelected.
        PaywayButtonGroup paywayButtons = new PaywayButtonGroup(context, payways);
        paywayButtons.setId(IdGenerator.next());
        RelativeLayout.LayoutParams paywayGroupParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        paywayGroupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paywayGroupParams.addRule(RelativeLayout.BELOW,paywayTitleLayout.getId());
        paywayButtons.setLayoutParams(paywayGroupParams);
        paywayButtons.setOnPaywayChooseListener(this);
        infolayout.addView(paywayButtons);

        //支付金额
        RelativeLayout layPayInfo = new RelativeLayout(context);
        int padding = DensityUtil.dpToPx(context, 15);
        layPayInfo.setPadding(padding,0,padding,0);
        layPayInfo.setId(IdGenerator.next());
        // This is a 350 dp column to the right of the method buttons, with 15 dp of padding on
        // each side.
        RelativeLayout.LayoutParams layPayInfoParam = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 350), LayoutParams.MATCH_PARENT);
        layPayInfoParam.addRule(RelativeLayout.BELOW,paywayTitleLayout.getId());
        layPayInfoParam.addRule(RelativeLayout.RIGHT_OF,paywayButtons.getId());
        layPayInfoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layPayInfo.setLayoutParams(layPayInfoParam);
        infolayout.addView(layPayInfo);

        //显示订单充值金额
        TextView cash = new TextView(context);
        // For example, a request amount of 30 gives the text 30元, shown in orange after the label.
        cash.setText(Html.fromHtml(String.format("充值金额：<font color='#ffaa33'>%s</font>", paymentInfo.getRequestAmount() + "元")));
        cash.setId(IdGenerator.next());
        cash.setTextColor(Color.DKGRAY);
        cash.setGravity(Gravity.CENTER_VERTICAL);
        cash.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        RelativeLayout.LayoutParams cashParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cashParam.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        cashParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cashParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cashParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cashParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cash.setLayoutParams(cashParam);
        layPayInfo.addView(cash);

        //显示订单充值比例
        TextView ratio = new TextView(context);
        // The ratio, the coin name and a per-yuan suffix are joined. For example, a ratio of 10
        // with coin name X reads 10X/元.
        ratio.setText(Html.fromHtml(String.format("充值比例：<font color='#ffaa33'>%s</font>", paymentInfo.getRatio()+paymentInfo.getCoinName()+"/元")));
        ratio.setId(IdGenerator.next());
        ratio.setTextColor(Color.DKGRAY);
        ratio.setGravity(Gravity.CENTER_VERTICAL);
        ratio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        RelativeLayout.LayoutParams ratioParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratioParams.setMargins(0, DensityUtil.dpToPx(context, 10), 0, 0);
        ratioParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ratioParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ratioParams.addRule(RelativeLayout.BELOW, cash.getId());
        ratioParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ratio.setLayoutParams(ratioParams);
        layPayInfo.addView(ratio);

        //"立即支付"按钮
        payButton = new OrangeButton(context);
        payButton.setId(IdGenerator.next());
        RelativeLayout.LayoutParams layPayButton= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context,45));
        // The pay button is 45 dp tall and sits 30 dp below the ratio line.
        layPayButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layPayButton.addRule(RelativeLayout.BELOW,ratio.getId());

        layPayButton.setMargins(0, DensityUtil.dpToPx(context,30),0, 0);
        payButton.setLayoutParams(layPayButton);
        payButton.setText("立即支付");
        payButton.setTextColor(Color.WHITE);
        payButton.setOnClickListener(this);
        layPayInfo.addView(payButton);

        TextView smspayFixedAmountTips = new TextView(context);
        smspayFixedAmountTips.setId(IdGenerator.next());
        smspayFixedAmountTips.setLines(3);
        // The amounts listed in this tip match the amounts array that isValidAmount checks.
        smspayFixedAmountTips.setText("提示:\n短信支付只包含以下选项：\n5、10、15、20、30元");
        RelativeLayout.LayoutParams layParamSmspayTips = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layParamSmspayTips.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layParamSmspayTips.addRule(RelativeLayout.BELOW,payButton.getId());
        layParamSmspayTips.setMargins(0,DensityUtil.dpToPx(context,15),0,0);
        smspayFixedAmountTips.setLayoutParams(layParamSmspayTips);
        layPayInfo.addView(smspayFixedAmountTips);
        // Highlights the first method, so the buttons agree with the selectedPayway set in the
        // constructor.
        paywayButtons.setSelectedButton(payways[0]);
    }



    public void setOnBackButtonClickListener(BackButton.OnBackButtonClickListener onBackButtonClickListener){
        this.backButtonListener = onBackButtonClickListener;
    }

    public void setOnPaywayAmountChooseListener(OnPaywayAmountChooseListener onPaywayAmountChooseListener){
        this.payAmountListener = onPaywayAmountChooseListener;
    }

    /**
     * Scans amounts in order. For example, 20 returns true and 25 returns false.
     */
    private boolean isValidAmount(int amount){
        for (int i : amounts)
        {
            if(i==amount){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the back button, the phone label and the pay button, and it tells
        // them apart by identity.
        if (v == backButton) {
            if(backButtonListener!=null){
                backButtonListener.onBackButtonClick();
            }
        }else if(v == phoneText){
            try {
                // ACTION_DIAL only opens the dialer with the number filled in. Any exception from
                // starting it, such as no app to handle the intent, shows a toast instead.
                Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:02055500100"));
                this.getContext().startActivity(intent);
            } catch (Exception e) {
                sdk.makeToast("程序没有拔打电话的权限！");
            }
        }else if(v == payButton){
            if(payAmountListener!=null){
                // Only smspay is limited to the fixed amounts, and every other method passes the
                // order amount as it is. For example, smspay with 25 shows the toast and leaves
                // the button active, while smspay with 30 goes through.
                if(selectedPayway.equals("smspay") && !isValidAmount(paymentInfo.getRequestAmount())){
                    Toast.makeText(getContext(), "不符合短信支付金额，请选择其他支付方式",
                            Toast.LENGTH_SHORT).show();
                }else{
                    payAmountListener.onPaywayAmountChoose(selectedPayway, paymentInfo.getRequestAmount());
                    // Removing the listener makes later taps on pay do nothing, so one press sends
                    // one request. enablePayButton restores the listener.
                    payButton.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Puts this view back as the pay button's click listener after a successful press removed it.
     */
    public void enablePayButton(){
        payButton.setOnClickListener(this);
    }

    @Override
    public void onPaywaySelected(String payway) {
        // Called by the method button group, and the next pay press uses the method stored here.
        this.selectedPayway = payway;
    }

    /**
     * Forwards the method and amount unchanged to the registered listener, if there is one.
     */
    @Override
    public void onPaywayAmountChoose(String selectPayway, int amount) {
        if(payAmountListener!=null){
            payAmountListener.onPaywayAmountChoose(selectPayway, amount);
        }
    }
}
