/*
 * Builds a scrollable payment panel with an amount picker and a pay button, and checks the chosen
 * amount when the button is tapped. buildLayout stacks the AmountButtonGroup above the button in a
 * vertical LinearLayout, wraps that in a ScrollView and adds it to this view. onClick reads a
 * minimum from the ZEYU_PACKAGE_ID manifest metadata, then passes the inherited payway and the
 * amount to the registered OnPaywayAmountChooseListener and detaches its own click handling. After
 * a successful submit, enableSubmit must be called before the button responds again.
 */
package com.pelrinor.sdk.ui.view.payment;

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

import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.sdk.ui.components.button.OrangeButton;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.alone.sdk.support.MetaDataReader;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;

/**
 * Payment sub-view with the amount grid and one pay button. A valid amount is passed to the
 * OnPaywayAmountChooseListener along with this view's payway.
 */
public class UpmpView extends PaymentSubView implements View.OnClickListener {

	/**
	 * These are static, so the ids are drawn once when the class loads and every instance gives
	 * its amount group and pay button the same two ids.
	 */
	private static final int amountGroupId = IdGenerator.next();
	private static final int payButtonId = IdGenerator.next();

	private OnPaywayAmountChooseListener amountChooseListener;

	private ScrollView scrollView;
	private LinearLayout contentLayout;

	private AmountButtonGroup amountGroup;

	private Button payButton;

	/**
	 * Only the payment-info constructor sets this, and onClick passes it to MetaDataReader.
	 */
	private Context context;

	public UpmpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpmpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UpmpView(Context context, ZeyuPaymentInfo paymentInfo,
			String paywayName) {
		super(context, paymentInfo, paywayName);
		this.context = context;
	}

	public void setOnPaywayAmountChooseListener(
			OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
		// This may stay null; onClick checks it before calling.
		amountChooseListener = onPaywayAmountChooseListener;
	}

	@Override
	protected void buildLayout(Context context) {
		// Base spacing of 5 dp in pixels; the group's side padding and the button's top margin are
		// twice this value.
		int margin = DensityUtil.dpToPx(context, 5.0f);

		scrollView = new ScrollView(context);

		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		scrollView.setLayoutParams(scrollViewParams);

		contentLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(linearParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setPadding(0, 0, 0, DensityUtil.dpToPx(context, 15.0f));

		amountGroup = new AmountButtonGroup(context);
		amountGroup.setId(amountGroupId);

		RelativeLayout.LayoutParams amountGroupParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		amountGroupParams.setMargins(margin, margin, margin, margin);
		amountGroupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		amountGroup.setLayoutParams(amountGroupParams);
		
		amountGroup.setPadding(margin * 2, margin, margin * 2, margin);

		payButton = new OrangeButton(context);
		payButton.setId(payButtonId);
		LinearLayout.LayoutParams payButtonParams = new LinearLayout.LayoutParams(
				DensityUtil.dpToPx(context, 220.0f),
				DensityUtil.dpToPx(context, 50.0f));
		payButtonParams.setMargins(margin, 0, margin, margin);
		// This call replaces the margins set on the line before, so the button gets 2×margin above
		// it and margin on the other sides.
		payButtonParams.setMargins(margin, margin * 2, margin, margin);

		payButton.setLayoutParams(payButtonParams);
		payButton.setText("立即支付");
		payButton.setTextColor(Color.WHITE);
		payButton.setOnClickListener(this);

		// The order of addView calls sets the vertical order: amounts on top, the button below,
		// all inside the scroll view.
		contentLayout.addView(amountGroup);
		contentLayout.addView(payButton);
		scrollView.addView(contentLayout);

		addView(scrollView);
	}

	@Override
	public void onClick(View v) {
		if (v == payButton) {
			// 最小充值金额
			int leastPay = 10;
			// Missing metadata falls back to the same default string, so without ZEYU_PACKAGE_ID
			// the minimum drops to 1.
			String packageString = MetaDataReader.getMetaData(context,"ZEYU_PACKAGE_ID", "010011");
			if (packageString.endsWith("010011"))
			{
				leastPay = 1;
			}
			// Example: an amount of 5 passes when the package id ends in 010011 (minimum 1) but
			// shows the toast for any other id (minimum 10).
			if (amountGroup.getAmount() < leastPay) {
				Toast.makeText(getContext(), "充值金额最少"+leastPay+"元", Toast.LENGTH_SHORT).show();
			} else {
				if (amountChooseListener != null) {
					amountChooseListener.onPaywayAmountChoose(payway,
							amountGroup.getAmount());
				}
				// Removing the listener blocks repeat submits, even when no listener was
				// registered, until enableSubmit attaches this view again.
				v.setOnClickListener(null);
			}
		}
	}

	@Override
	public void enableSubmit() {
		// This puts back the click handling that onClick removed after a valid amount.
		payButton.setOnClickListener(this);
	}
}
