package com.pelrinor.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.sdk.AliPay;

/**
 * Hands a signed order to the Alipay client. The client blocks until the user is done, so it runs
 * on its own thread; its result string reaches the handler as the message's obj under what.
 */
public class AlipayPayer {

    public void pay(final String order, final Handler handler, final int what, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new AliPay(activity, handler).pay(order);
                handler.sendMessage(Message.obtain(handler, what, result));
            }
        }).start();
    }

}
