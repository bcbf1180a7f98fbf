/*
 * Builds a panel with a spinner of fixed amounts (5 to 30 yuan) above a pay button. Pressing the
 * button takes the text of the selected option and parses the number before 元. It then passes the
 * payway and that amount to the registered OnPaywayAmountChooseListener and removes the button's
 * click handler until enableSubmit re-attaches it. There is no minimum check, since every amount
 * comes from the fixed list.
 */
package com.pelrinor.sdk.ui.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.sdk.ui.components.button.OrangeButton;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;

import java.util.ArrayList;
import java.util.List;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;

public class SMSPayView extends PaymentSubView implements View.OnClickListener {
    public SMSPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // PaymentSubView has already called buildLayout once. Java runs this class's "= null"
        // field initializers only after that super call returns, so they clear the references it
        // stored, and this call assigns them again; the other two constructors do the same.
        buildLayout(context);
    }

    public SMSPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout(context);
    }

    public SMSPayView(Context context, ZeyuPaymentInfo paymentInfo, String payway) {
        super(context, paymentInfo, payway);
        buildLayout(context);
    }

    private LinearLayout accountLayout = null;
    private Spinner amountSpinner = null;
    private ArrayAdapter<String> spinnerAdapter = null;
    /**
     * Display strings shared by the spinner adapter and onClick.
     */
    private List<String> amountOptions = null;
    private Button submitButton = null;
    private OnPaywayAmountChooseListener amountListener;

    public void setOnPaywayAmountChooseListener(OnPaywayAmountChooseListener listener) {
        amountListener = listener;
    }

    @Override
    protected void buildLayout(Context context) {
        int padding = DensityUtil.dpToPx(context, 5);

        initAmountOptions();
        // The adapter wraps the same list that onClick reads, so a spinner position is a direct
        // index into amountOptions.
        spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, amountOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Constructs main panel.
        accountLayout = new LinearLayout(context);
        // An id is needed because the submit button is placed BELOW this row.
        accountLayout.setId(IdGenerator.next());
        accountLayout.setOrientation(LinearLayout.HORIZONTAL);
        accountLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams accountSelectorLinearParams = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(context, 320), DensityUtil.dpToPx(context, 47));
        accountSelectorLinearParams.setMargins(0, DensityUtil.dpToPx(context, 40), 0, 0);
        accountSelectorLinearParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountLayout.setLayoutParams(accountSelectorLinearParams);
        this.addView(accountLayout);

        // Account selector panel.
        TextView selectAccount = new TextView(context);
        selectAccount.setId(IdGenerator.next());
        selectAccount.setText("选择金额：");
        selectAccount.setGravity(Gravity.CENTER_VERTICAL);
        selectAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        selectAccount.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams selectAccountParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        selectAccount.setLayoutParams(selectAccountParams);
        accountLayout.addView(selectAccount);

        amountSpinner = new Spinner(context);
        amountSpinner.setId(IdGenerator.next());
        LinearLayout.LayoutParams accountSpinnerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        amountSpinner.setPrompt("选择充值金额");
        amountSpinner.setLayoutParams(accountSpinnerParams);
        amountSpinner.setAdapter(spinnerAdapter);
        accountLayout.addView(amountSpinner);

        // Submit button panel.
        submitButton = new OrangeButton(context);
        submitButton.setId(IdGenerator.next());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 220),
                DensityUtil.dpToPx(context, 50));
        // The top margin of eight padding units (40 dp) separates the button from the amount row.
        buttonParams.setMargins(padding, padding * 8, padding, padding);
        buttonParams.addRule(RelativeLayout.BELOW, accountLayout.getId());
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        submitButton.setLayoutParams(buttonParams);
        submitButton.setText("立即支付");
        submitButton.setTextColor(Color.WHITE);
        submitButton.setOnClickListener(this);
        this.addView(submitButton);
    }

    private void initAmountOptions() {
        amountOptions = new ArrayList<String>();
        amountOptions.add("5元");
        amountOptions.add("10元");
        amountOptions.add("15元");
        amountOptions.add("20元");
        amountOptions.add("30元");
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // The button is locked below whether or not a listener is set.
            if (amountListener != null) {
                // Splitting on 元 leaves the number as the first part: "15元" gives ["15"], so the
                // amount passed on is 15.
                String[] selectors = amountOptions.get(amountSpinner.getSelectedItemPosition()).split("元");
                amountListener.onPaywayAmountChoose(payway, Integer.parseInt(selectors[0]));
            }

            // Disable pay button to prevent duplicate submission.
            v.setOnClickListener(null);
        }
    }

    @Override
    public void enableSubmit() {
        // Restores the click handler that onClick removed, so another submission can be made.
        submitButton.setOnClickListener(this);
    }
}
