package com.pelrinor.alone.sdk.ui.activity;

import android.content.DialogInterface;

class PaySuccessClickListener implements DialogInterface.OnClickListener {
    final ContainerActivity$1 outer;
    final String result;
    PaySuccessClickListener(ContainerActivity$1 o, String s) {
        outer=o;
        result=s;
    }
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        outer.activity.sdk.notifyPurchaseFinished();

        String result2 = result;
        String tradeAmount = "total_fee=\"";
        int amountStart = result2.indexOf("total_fee=");
        amountStart += tradeAmount.length();
        int amountEnd = result2.indexOf("\"&notify_url");
        tradeAmount = result2.substring(amountStart, amountEnd);
        outer.activity.sdk.setAmount(Integer
                .parseInt(tradeAmount));
        outer.activity.finish();
    }
}
