/*
 * Callback that ZeyuSDK invokes for purchase success, for failure with a code and message, or for
 * cancellation.
 */
package com.pelrinor.alone.sdk;

public interface ZeyuSDKPurchaseListener {
    //支付成功
    void onTransactionSuccessed();
    
    //支付失败
    void onTransactionError(int errCode, String errMsg);

	//用户取消当前支付
	void onPurchaseCanceled();
}
