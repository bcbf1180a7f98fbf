/*
 * Handles the confirm button of a payment result dialog: tells the sdk the purchase finished,
 * copies the fee from the result string into the sdk's amount, then closes the activity.
 */
package com.pelrinor.sdk.ui.activity;

import android.content.DialogInterface;

import com.pelrinor.alone.sdk.support.Logger;

class AlipayConfirmListener implements DialogInterface.OnClickListener {
    final String result;
    final ContainerActivity activity;

    AlipayConfirmListener(ContainerActivity activity, String result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sdk.notifyPurchaseFinished();
        try {
            // paid amount in yuan, such as 6.00, sits between total_fee=" and "&notify_url
            String tradeAmount = "total_fee=\"";
            int amountStart = result.indexOf("total_fee=");
            // The search omits the quote but the skipped length includes it, so position 5 gives a
            // start of 16, just past the quote.
            amountStart += tradeAmount.length();
            int amountEnd = result.indexOf("\"&notify_url");
            tradeAmount = result.substring(amountStart, amountEnd);
            // The cast truncates, so "6.50" stores 6.
            activity.sdk.setAmount((int) Double.parseDouble(tradeAmount));
        } catch (Exception e) {
            // A missing marker or bad number is only logged, and the amount is not set.
            Logger.error(e);
        }
        // Runs even when parsing failed.
        activity.finish();
    }
}
