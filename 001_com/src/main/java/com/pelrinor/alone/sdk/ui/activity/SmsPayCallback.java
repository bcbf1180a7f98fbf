/*
 * Handles the reply to an SMS order request. When ResponseValidator accepts the SmsOrderInfo, it
 * signs the order fields with an MD5 digest and builds a request address. It hands that address to
 * SDKAPI.startPay with the activity. A result code of 100 records the amount on the activity's sdk
 * and signals that the purchase finished, and every result ends in an alert dialog. A rejected
 * response only shows a failure toast.
 */
package com.pelrinor.alone.sdk.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telnelia.vpaysmszf.IPayResultCallback;
import com.telnelia.vpaysmszf.SDKAPI;
import com.pelrinor.alone.sdk.core.ResponseCallback;
import com.pelrinor.alone.sdk.core.ResponseValidator;
import com.pelrinor.alone.sdk.object.SmsOrderInfo;
import com.pelrinor.alone.sdk.util.Logger;
import com.pelrinor.alone.sdk.util.Md5Util;

class SmsPayCallback implements ResponseCallback<SmsOrderInfo> {
    final ContainerActivity activity;
    /**
     * Recorded on the sdk only when the pay result code is 100.
     */
    final int amount;

    SmsPayCallback(ContainerActivity activity, int amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onResponse(final SmsOrderInfo smsOrderInfo) {

        if(ResponseValidator.isValid(smsOrderInfo)){
            final String mz = smsOrderInfo.getMz();
            final String md5key = smsOrderInfo.getMd5key();
            final String uid = smsOrderInfo.getUid();
            final String oid = smsOrderInfo.getOd();
            // The digest joins mz, uid, oid and md5key in that order with no separators;
            // reordering them changes the md5 that is sent.
            final String md5 = Md5Util.md5(mz + uid + oid + md5key);
            final String spUrl = "http://api.examplegames.example/payment/vnetones?mz=" + mz + "&md5=" + md5 + "&uid=" + uid + "&oid="
                    + oid;
            final String wzm= "ExampleGames";

            SDKAPI.startPay(activity, spUrl, wzm, new IPayResultCallback() {
                @Override
                public void onPayResult(int i, String s, String s2) {
                    if(Logger.debugEnabled){
                        Logger.debug("smsPay i: " + i );
                    }

                    // Code 100 replaces the callback's message with a notice that the payment was
                    // submitted, before the sdk is updated.
                    if(100==i){
                        s="支付请求已提交，请返回账户查询余额。";
                        activity. sdk.setAmount(amount);
                        activity. sdk.notifyPurchaseFinished();
                    }

                    if(103==i){
                        s="请到收件箱接收短信，并回复确认支付。";
                    }

                    // Shown for every result code; for codes other than 100 and 103, the message s
                    // is the callback's own text, unchanged.
                    new AlertDialog.Builder(activity).setTitle("提示").setMessage(s).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
        }else{

            activity.sdk.makeToast("请求支付失败！");
        }
    }
}
