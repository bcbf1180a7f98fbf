package com.pelrinor.sdk;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.pelrinor.alone.sdk.Constants;

/**
 * Lets the YeePay page, through its "YeePayWebView" object, tell the SDK that it is done.
 */
public class HandlerJsBridge {

    private final Handler handler;

    public HandlerJsBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void close() {
        handler.sendEmptyMessage(Constants.YEEPAY_HANDLER_WHAT);
    }

}
