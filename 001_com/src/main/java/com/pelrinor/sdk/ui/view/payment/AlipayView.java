/*
 * Builds the panel for one payway: a scrolling column with an AmountButtonGroup of preset and
 * custom amounts above a pay button. Pressing the button checks the amount against a minimum. It
 * then passes the payway and amount to the registered OnPaywayAmountChooseListener and removes its
 * own click handler, so further presses do nothing until enableSubmit re-attaches it. The layout
 * is built from inside the PaymentSubView constructor, before this class's constructor body runs.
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

public class AlipayView extends PaymentSubView implements View.OnClickListener {
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    /**
     * Taken from IdGenerator once when the class loads and shared by every instance; set on the
     * views, but nothing in this class looks views up by id.
     */
    private static final int amountGroupId = IdGenerator.next();
    private AmountButtonGroup amountGroup;
    private Button payButton;
    private static final int payButtonId = IdGenerator.next();
    private OnPaywayAmountChooseListener amountChooseListener;
    /**
     * Only the three-argument constructor sets this, and only after super has already run
     * buildLayout; onClick needs it for the metadata lookup.
     */
    private Context context;

    public AlipayView(Context context, ZeyuPaymentInfo paymentInfo, String payway) {
        super(context, paymentInfo, payway);
        this.context = context;
    }

    public AlipayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlipayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPaywayAmountChooseListener(OnPaywayAmountChooseListener listener) {
        amountChooseListener = listener;
    }

    @Override
    protected void buildLayout(Context context) {
        // Converted to pixels once and reused as the unit for every margin and padding below.
        int padding = DensityUtil.dpToPx(context, 5);

        // Scroll view as root node.
        scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(layoutParams);

        // Embed vertical linear layout inside.
        contentLayout = new LinearLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setPadding(0, 0, 0, DensityUtil.dpToPx(context, 15));

        // Amount selected button group.
        amountGroup = new AmountButtonGroup(context);
        amountGroup.setId(amountGroupId);
        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding, padding, padding, padding);
        amountGroup.setLayoutParams(layoutParams);
        amountGroup.setPadding(padding * 2, padding, padding * 2, padding);
        contentLayout.addView(amountGroup);

        // Submit button.
        payButton = new OrangeButton(context);
        payButton.setId(payButtonId);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 220),
                DensityUtil.dpToPx(context, 50));
        btnParams.setMargins(padding, padding * 2, padding, padding);
        payButton.setLayoutParams(btnParams);
        payButton.setText("立即支付");
        payButton.setTextColor(Color.WHITE);
        // This view handles the click itself, and onClick tells the pay button apart by comparing
        // references with payButton.
        payButton.setOnClickListener(this);
        contentLayout.addView(payButton);

        // Commit the layout.
        scrollView.addView(contentLayout);
        addView(scrollView);
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // The minimum is 10 unless the metadata string read for ZEYU_PACKAGE_ID ends with the
            // same digits passed as the third argument, in which case it is 1.
            int minCharge = 10;
            if (MetaDataReader.getMetaData(context, "ZEYU_PACKAGE_ID", "010011").endsWith("010011"))
                minCharge = 1;

            // getAmount re-reads the custom field while that option is checked, so an empty or
            // unparsable entry gives 0 and is rejected here. For example, a typed 5 against a
            // minimum of 10 shows "充值金额最少10元", and the button stays active.
            if (amountGroup.getAmount() < minCharge) {
                Toast.makeText(getContext(), "充值金额最少" + minCharge + "元", Toast.LENGTH_SHORT).show();
            } else {
                // The click handler is removed below even when no listener is registered, so the
                // first valid press still locks the button until enableSubmit.
                if (amountChooseListener != null) {
                    amountChooseListener.onPaywayAmountChoose(payway, amountGroup.getAmount());
                }

                // Disable pay button to prevent duplicate submission.
                v.setOnClickListener(null);
            }
        }
    }

    @Override
    public void enableSubmit() {
        // Puts back the click handler that onClick removed; this is the only way the pay button
        // reacts again after a valid submission.
        payButton.setOnClickListener(this);
    }
}
