/*
 * Starts a fixed in-app purchase from AIR. call reads the amount and a role id from the first two
 * arguments into fields, gets the ZeyuSDK for the context's activity, and runs pay. The purchase
 * listener later reports to AIR as a status event: "success" with "pay,<amount>", or "failed" or
 * "cancer" with "pay". Login and init state are read only for logging, and call itself returns
 * null.
 */
package com.pelrinor;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.ZeyuSDKPurchaseListener;

public class Payzeyu implements FREFunction {

	private FREContext _context;
	private ZeyuSDK zeyusdk;
	private int payMoney = 0;
	private int roleid = 0;
	@Override
	public FREObject call(final FREContext context, FREObject[] args) {
		Log.v("ANE", "Payzeyu init");
		this._context = context;
		try {
			Log.v("ANE", "Payzeyu payMoney");
			// If an argument can't be read, the error is only printed and the field keeps its
			// earlier value, which is 0 before any call; the purchase still starts.
			payMoney = args[0].getAsInt();
			roleid = args[1].getAsInt();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		zeyusdk = ZeyuSDK.getInstance(context.getActivity());
		Log.v("ANE", "start Payzeyu");
		boolean sdklogin = zeyusdk.isLogin();
		Log.v("ANE", "is sdklogin:" + sdklogin);
		pay();
		ZeyuSDK.State usdkstate = zeyusdk.getState();
		// Only logged; the result doesn't change what call does.
		if (usdkstate != ZeyuSDK.State.INITIALIZED) {
			Log.v("ANE", "UNINITIALIZED:");
		} else {
			Log.v("ANE", "INITIALIZED:");
		}
		if (!sdklogin) {
			Log.v("ANE", "再次登录:");
		}
		return null;
	}

	// 支付
	private void pay() {
		Log.v("ANE", "开始支付");

		// 发起固定金额购买，结果通过状态事件通知 AIR 层
		zeyusdk.fixedPurchase(
				1,
				"",
				1,
				payMoney,
				10,
				100,
				"金币",
				new ZeyuSDKPurchaseListener() {

					@Override
					public void onTransactionSuccessed() {
						Log.v("ANE", "---------充值返回-------");
						String status = "pay,";
						Log.v("ANE", "chongzhi:" + payMoney);
						status += String.valueOf(payMoney);
						// Example: payMoney 30 gives code "success" with level "pay,30". payMoney
						// is read when this fires, so a later call that changes the field first
						// changes the reported amount.
						_context.dispatchStatusEventAsync("success", status);
						
					}

					@Override
					public void onTransactionError(int errorCode, String msg) {
						String errorMsg = "支付失败：" + msg;
						Log.v("ANE", errorMsg);
						
                       String status = "pay";
						
						 // The error code and message stay in the log; AIR only gets "failed" and
						 // "pay".
						 _context.dispatchStatusEventAsync("failed", status);
						
					}

					@Override
					public void onPurchaseCanceled() {
						
						Log.v("ANE", "支付取消！");
                       String status = "pay";
						
						 // The code is spelled "cancer", so AIR listeners must match that exact
						 // string.
						 _context.dispatchStatusEventAsync("cancer", status);
						
					}
				});
		// Logged when fixedPurchase returns; the outcome arrives later through the listener.
		Log.v("ANE", "支付结束");
	}
}
