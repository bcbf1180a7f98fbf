/*
 * Callback interface whose single method receives a View from the purchase flow.
 */
package com.pelrinor.alone.sdk;

import android.view.View;

public interface ZeyuSDKPurchaseCallbackListener {
    //支付回调接口
    void onPurchaseCallback(View view);
}
