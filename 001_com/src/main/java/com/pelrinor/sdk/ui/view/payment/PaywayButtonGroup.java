/*
 * Builds a vertical column of PaywayButtons, one for each given payway key that has a label, and
 * keeps one of them marked as selected. A user click marks the new button, unmarks the old one and
 * reports the new key to the OnPaywayChooseListener. setSelectedButton changes the marking by key
 * without notifying the listener.
 */
package com.pelrinor.sdk.ui.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class PaywayButtonGroup extends LinearLayout implements View.OnClickListener {

    public PaywayButtonGroup(Context context, String[] availablePayways) {
        super(context);
        // The array is kept as given and read once by buildButtons, and its order sets the order
        // of the buttons.
        payways = availablePayways;
        paywayLabels = new HashMap<String, String>();
        // Only these four keys get buttons; buildButtons silently skips any other key in
        // availablePayways.
        paywayLabels.put("alipay", "支付宝");
        paywayLabels.put("bankpay", "银行卡");
        paywayLabels.put("creditpay", "信用卡");
        paywayLabels.put("yeepay", "易宝支付");
        buttons = new HashMap<String, PaywayButton>();
        buildButtons(context);
    }

    private String[] payways;
    private Map<String, String> paywayLabels;
    /**
     * Maps each key to its button, so setSelectedButton can find a button without walking the
     * children.
     */
    private Map<String, PaywayButton> buttons;
    private OnPaywayChooseListener changeListener;
    private PaywayButton selectedButton;

    public PaywayButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A group inflated from a layout starts with no payways.
        payways = new String[0];
        paywayLabels = new HashMap<String, String>();
        buttons = new HashMap<String, PaywayButton>();
        buildButtons(context);
    }

    public interface OnPaywayChooseListener {
        public void onPaywaySelected(String payway);
    }

    public void setOnPaywayChooseListener(OnPaywayChooseListener listener) {
        changeListener = listener;
    }

    private void buildButtons(Context context) {

        this.setOrientation(VERTICAL);
        this.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "pay_button_bg.png"));

        for (String payway : payways) {
            if (paywayLabels.get(payway) != null) {
                PaywayButton payButton = new PaywayButton(context);
                payButton.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 193), DensityUtil
                        .dpToPx(context, 56)));
                payButton.setText(paywayLabels.get(payway));
                payButton.setTextColor(Color.DKGRAY);
                payButton.setPayway(payway);
                payButton.setOnClickListener(this);
                buttons.put(payway, payButton);
                this.addView(payButton);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof PaywayButton) {
            PaywayButton clickedButton = (PaywayButton) v;
            // A repeat click on the selected button does nothing and sends no event.
            if (clickedButton != selectedButton) {
                clickedButton.setPaywaySelected(true);
                if (selectedButton != null) {
                    selectedButton.setPaywaySelected(false);
                }
                selectedButton = clickedButton;
                // The listener is called only after selectedButton has been updated to the clicked
                // button.
                if (changeListener != null) {
                    changeListener.onPaywaySelected(clickedButton.getPayway());
                }
            }
        }
    }

    /**
     * Marks a button by key; an unknown key is ignored, and no listener is called either way.
     */
    public void setSelectedButton(String payway) {
        PaywayButton button = buttons.get(payway);
        if (button != null) {
            button.setPaywaySelected(true);
            if (selectedButton != null) {
                selectedButton.setPaywaySelected(false);
            }
            selectedButton = button;
        }
    }
}
