package com.pelrinor.alone.sdk.ui.view.listener;

/**
 * Told the pay way code ("alipay", "bankpay", ...) and the amount in yuan that the user chose.
 */
public interface OnPaywayAmountChooseListener {

    void onPaywayAmountChoose(String payway, int amount);

}
