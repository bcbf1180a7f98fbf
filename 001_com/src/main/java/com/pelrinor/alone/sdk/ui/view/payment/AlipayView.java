/*
 * Builds the Alipay payment panel: a scroll view holding an AmountButtonGroup seeded with the
 * payment info's requested amount, with a pay button beneath it. Pressing the button reads the
 * group's current amount and rejects anything under 1 with a toast. Otherwise it hands the payway
 * and amount to the registered OnPaywayAmountChooseListener. The listener has to be set before the
 * click; with none set, a valid click does nothing.
 */
package com.pelrinor.alone.sdk.ui.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.sdk.ui.components.button.OrangeButton;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;
import com.pelrinor.sdk.ui.view.payment.PaymentSubView;

public class AlipayView extends PaymentSubView
  implements View.OnClickListener
{
  /**
   * Both ids are drawn once when the class loads, so every AlipayView instance gives its amount
   * group and its pay button the same ids.
   */
  private static final int amountGroupId = IdGenerator.next();
  private static final int payButtonId = IdGenerator.next();
  private OnPaywayAmountChooseListener onPaywayAmountChooseListener;
  private ScrollView scrollView;
  private LinearLayout contentLayout;
  private AmountButtonGroup amountGroup;
  private Button payButton;
  private Context context;

  public AlipayView(Context context, ZeyuPaymentInfo info, String payway)
  {
    super(context, info, payway);
    this.context = context;
  }

  public AlipayView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public AlipayView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void setOnPaywayAmountChooseListener(OnPaywayAmountChooseListener onPaywayAmountChooseListener)
  {
    this.onPaywayAmountChooseListener = onPaywayAmountChooseListener;
  }

  @Override
  protected void buildLayout(Context context)
  {
    // 5dp converted to pixels for the screen density; the amount group's side padding and the
    // button's top margin use twice this value.
    int margin = DensityUtil.dpToPx(context, 5.0F);
    this.scrollView = new ScrollView(context);
    RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    this.scrollView.setLayoutParams(scrollViewLayoutParams);

    this.contentLayout = new LinearLayout(context);
    RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    this.contentLayout.setLayoutParams(linearLayoutParams);
    this.contentLayout.setOrientation(LinearLayout.VERTICAL);
    this.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    this.contentLayout.setPadding(0, 0, 0, DensityUtil.dpToPx(context, 15.0F));

    // The group's starting selection comes from the requested amount: a matching preset button if
    // there is one, otherwise the custom field pre-filled with that amount.
    this.amountGroup = new AmountButtonGroup(context, this.paymentInfo.getRequestAmount());
    this.amountGroup.setId(amountGroupId);
    RelativeLayout.LayoutParams amountButtonGroupLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    amountButtonGroupLayoutParams.setMargins(margin, margin, margin, margin);
    this.amountGroup.setLayoutParams(amountButtonGroupLayoutParams);
    this.amountGroup.setPadding(margin * 2, margin, margin * 2, margin);
    this.contentLayout.addView(this.amountGroup);

    this.payButton = new OrangeButton(context);
    this.payButton.setId(payButtonId);
    // The button has a fixed size of 220 by 50 dp and is centred by the content layout's
    // horizontal gravity.
    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 220.0F), DensityUtil.dpToPx(context, 50.0F));
    buttonLayoutParams.setMargins(margin, margin * 2, margin, margin);
    this.payButton.setLayoutParams(buttonLayoutParams);
    this.payButton.setText("立即支付");
    this.payButton.setTextColor(Color.WHITE);
    this.payButton.setOnClickListener(this);
    this.contentLayout.addView(this.payButton);

    this.scrollView.addView(this.contentLayout);
    addView(this.scrollView);
  }

  @Override
  public void onClick(View v)
  {
    if (v == this.payButton)
    {
      // getAmount reads the custom field when that option is checked, so an empty or non-numeric
      // entry comes back as 0 and is stopped here. For example, a blank field gives 0 < 1, which
      // shows the toast instead of paying.
      int minAmount = 1;
      if (this.amountGroup.getAmount() < minAmount)
      {
        Toast.makeText(getContext(), "充值金额最少" + minAmount + "元", Toast.LENGTH_SHORT).show();
        return;
      }

      if (this.onPaywayAmountChooseListener != null)
        this.onPaywayAmountChooseListener.onPaywayAmountChoose(this.payway, this.amountGroup.getAmount());
    }
  }

  @Override
  public void enableSubmit()
  {
    this.payButton.setOnClickListener(this);
  }
}
