/*
 * Turns an SMS payment status into a notice dialog, recording the purchase with the SDK when the
 * status shows success.
 */
package com.pelrinor.sdk.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telnelia.vpaysmszf.IPayResultCallback;

class PayResultCallback implements IPayResultCallback {
    final ContainerActivity$10 cb;

    PayResultCallback(ContainerActivity$10 cb) {
        this.cb = cb;
    }

    public void onPayResult(int statusCode, String message, String extra) {
        // Status 100 swaps in a submitted-request message, records cb.amount and reports the
        // purchase as finished.
        if (100 == statusCode) {
            message = "支付请求已提交，请返回账户查询余额。";
            cb.activity.sdk.setAmount(cb.amount);
            cb.activity.sdk.notifyPurchaseFinished();
        }
        // Status 103 replaces the text with a prompt to confirm by SMS; any other status shows the
        // message passed in, including the one set above for 100.
        String str = 103 == statusCode
                ? "请到收件箱接收短信，并回复确认支付。"
                : message;
        new AlertDialog.Builder(cb.activity).setTitle("提示").setMessage(str)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
