/*
 * Receives the purchase result: finished, error code with message, or canceled.
 */
package com.pelrinor.sdk;

public interface ZeyuSDKPurchaseListener {
    void onTransactionFinished();

    void onTransactionError(int errorCode, String errorMessage);

    void onPurchaseCanceled();
}
