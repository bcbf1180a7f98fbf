/*
 * Callbacks that receive purchase outcomes relayed by ZeyuSDK's purchase handler.
 */
package com.pelrinor.alone.sdk;

public interface ZeyuSDKPurchaseListener {

    public void onTransactionSuccessed();

    public void onTransactionError(int errorCode, String errorDesc);

    public void onPurchaseCanceled();
}
