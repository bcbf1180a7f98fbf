/*
 * Hosts the fixed-amount purchase screen and carries a purchase from the chosen payway to the
 * SDK's purchase notifications. onCreate builds a FixedPaymentView from the intent's order_info
 * extra, and that view calls back into onPaywayAmountChoose with the payway and amount. That
 * method first makes sure the SDK has a user, reusing credentials cached in PrefsHelper or logging
 * in and caching them, then startPayment asks the server for a signed order and hands it to the
 * Alipay or UnionPay client. Results come back through a Handler for Alipay or through
 * onActivityResult for UnionPay, and each path that reports a result re-enables the view's pay
 * button.
 */
package com.pelrinor.alone.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.ZeyuSDKLoginListener;
import com.pelrinor.alone.sdk.async.RequestFactory;
import com.pelrinor.sdk.api.ResponseCallback;
import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.alone.sdk.async.ServerRequestTask;
import com.pelrinor.sdk.object.AlipayOrderInfo;
import com.pelrinor.sdk.object.UpmpOrderInfo;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.sdk.pay.AlipayHelper;
import com.pelrinor.sdk.pay.AlipayResultParser;
import com.pelrinor.sdk.pay.DialogUtil;
import com.pelrinor.sdk.pay.AlipayPayer;
import com.pelrinor.alone.sdk.support.Logger;
import com.pelrinor.alone.sdk.support.PrefsHelper;
import com.pelrinor.sdk.ui.components.button.BackButton;
import com.pelrinor.alone.sdk.ui.view.FixedPaymentView;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;

import java.net.URLEncoder;

public class ContainerActivity extends Activity implements BackButton.OnBackButtonClickListener,
												 OnPaywayAmountChooseListener {
	/**
	 * Intent action read in onCreate; only the fixed-purchase action builds a screen.
	 */
	private String action;
	/**
	 * Order being paid. Each startPayment writes the chosen amount into this same object before
	 * sending it in an order request.
	 */
	private ZeyuPaymentInfo paymentInfo;
	private ZeyuSDK sdk;
	/**
	 * Stays null when the intent carries any other action, which is why every enablePayButton call
	 * checks for null first.
	 */
	private FixedPaymentView paymentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sdk = ZeyuSDK.getInstance(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			action = intent.getAction();
			// A null intent or any other action leaves the activity with no content view.
			if ("com.pelrinor.sdk.action.fixed.purchase".equals(action)) {
				paymentInfo = getIntent().getParcelableExtra("order_info");
				// sdk.getPayways supplies the payway codes that the view offers.
				paymentView = new FixedPaymentView(this, sdk.getPayways(), paymentInfo);
				paymentView.setOnBackButtonClickListener(this);
				paymentView.setOnPaywayAmountChooseListener(this);
				setContentView(paymentView);
				
				paymentInfo = getIntent().getParcelableExtra("order_info");
			}
		}
	}
	
	/**
	 * The system back key and the view's back button both close the activity without notifying the
	 * SDK of any purchase outcome.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onBackButtonClick() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts payment only once the SDK has a user. If a numeric user_id and a non-empty
	 * temp_account and session_id are all cached, they are rebuilt into a user-info object.
	 * Otherwise tryAccountLogin runs, and payment starts only from its success callback.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onPaywayAmountChoose(final String payway, final int amount) {
		PrefsHelper storage = PrefsHelper.create(this);
		String temp_account = storage.getString("temp_account");
		String session_id = storage.getString("session_id");
		// -1 means no cached id. It stays -1 when the key is missing or is not a number, because
		// the parse exception is swallowed. For example, a stored "abc" leads to -1 and then to
		// the login path.
		int user_id = -1;
		try {
			user_id = Integer.parseInt(storage.getString("user_id"));
		} catch (Exception e) {
		}
		
		if (user_id != -1 && !TextUtils.isEmpty(temp_account) && !TextUtils.isEmpty(session_id)) {
			ZeyuUserInfo userInfo = new ZeyuUserInfo();
            userInfo.setId(user_id);
            userInfo.setSystemAccount(temp_account);
            userInfo.setSessionId(session_id);
            sdk.setUserInfo(userInfo);
            startPayment(payway, amount);
		} else {
			sdk.tryAccountLogin(new ZeyuSDKLoginListener() {

		        @Override
		        public void onLoginSuccess(ZeyuUserInfo userInfo) {
		            sdk.setUserInfo(userInfo);
		            
		            // save user id, account and session id
		            PrefsHelper storage = PrefsHelper.create(ContainerActivity.this);
		            // Stored under the same keys read above, so the next choice skips login. The
		            // id is saved as text and parsed back with Integer.parseInt.
		            storage.putString("user_id", userInfo.getId() + "");
		            storage.putString("temp_account", userInfo.getSystemAccount());
		            storage.putString("session_id", userInfo.getSessionId());
		            
		            startPayment(payway, amount);
		        }

		        @Override
		        public void onLoginFail(int resultCode, String resultMsg) {
		            // On failure the user only sees the message as a toast, and no payment starts.
		            sdk.makeToast(resultMsg);
		        }

		        @Override
		        public void onLoginCanceled() {
		        }
		    });
		}
	}
	
	/**
	 * Dispatches on the payway code. alipay, bankpay and creditpay are handled, and any other code
	 * does nothing.
	 */
	private void startPayment(String payway, int amount) {
		if ("alipay".equals(payway)) {
			if (paymentInfo != null) {
				// Returns without any feedback when paymentInfo is null or isMobileSpExist returns
				// false.
				if (!new AlipayHelper(this).isMobileSpExist())
					return;
				
				// Created without a Looper argument, so it delivers messages on the looper of the
				// thread running startPayment. The payer's result string arrives in msg.obj.
				Handler alipayHandler = new Handler() {
					public void handleMessage(Message msg) {
						try {
							String resultJson = (String)msg.obj;
							if (resultJson == null) {
								return;
							}
							switch (msg.what) {
							// Matches the code 1 passed to AlipayPayer.pay below.
							case 1:
								try {
									String resultStatus = "resultStatus={";
									String memoMarker = "};memo=";
									
									// The status is cut out between the two markers. For
									// "resultStatus={9000};memo={}", the start is 0 + 14 (the
									// length of "resultStatus={") = 14, and the end is
									// indexOf("};memo=") = 18, which gives "9000".
									int statusStart = resultJson.indexOf("resultStatus=");
									statusStart += resultStatus.length();
									int statusEnd = resultJson.indexOf(memoMarker);
									resultStatus = resultJson.substring(statusStart, statusEnd);
									
									// The signature check runs first, so a failed check shows the
									// verification dialog even when the status is 9000.
									if (new AlipayResultParser(resultJson).checkSign() == AlipayResultParser.RESULT_CHECK_SIGN_FAILED) {
										DialogUtil.showDialog(ContainerActivity.this, "提示", "校验失败", android.R.drawable.ic_dialog_alert, null);
									} else if (resultStatus.equals("9000")) { // 成功
										// The SDK is told of success only when the user clicks the
										// dialog, and the activity then finishes.
										DialogUtil.showDialog(ContainerActivity.this, "提示", "支付成功", android.R.drawable.ic_dialog_info, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												
												sdk.notifyPurchaseFinished();
												
												try {
													String tradeAmount = "total_fee=\"";
													String notifyMarker = "\"&notify_url";
													
													int amountStart = resultJson.indexOf("total_fee=");
													amountStart += tradeAmount.length();
													int amountEnd = resultJson.indexOf(notifyMarker);
													String totalFee = resultJson.substring(amountStart, amountEnd);
												} catch (Exception e) {
													Logger.error(e);
												}
												
												finish();

											}
										});
									} else if (resultStatus.equals("6001")) {  // 用户取消
										
										sdk.notifyPurchaseCanceled();
										
									} else {
										DialogUtil.showDialog(ContainerActivity.this, "提示", "支付失败", android.R.drawable.ic_dialog_info, null);
										
										// The parsed numeric status is passed on as the failure
										// code.
										sdk.notifyPurchaseFailed(Integer.parseInt(resultStatus), "交易错误");
									}
								} catch (Exception e) {
									Logger.error("异常1"+e.getMessage());
									DialogUtil.showDialog(ContainerActivity.this, "提示", "支付失败！", android.R.drawable.ic_dialog_info, null);
								}
								
								// Reached after every case-1 outcome, including the error path, so
								// the pay button becomes usable again.
								if (paymentView != null) {
									paymentView.enablePayButton();
								}
								break;
							default:
								break;
							}
						} catch (Exception e) {
							Logger.error("异常" + e.getMessage());
						}
					};
				};
				
				// The amount chosen in the view is written into the order before it is sent.
				paymentInfo.setRequestAmount(amount);
				
				ServerRequestTask.execute(RequestFactory.createAlipayOrderRequest(sdk, paymentInfo),
	                    new ResponseCallback<AlipayOrderInfo>() {
	                        @Override
	                        public void onResponse(AlipayOrderInfo response) {
	                            if (ApiResponse.isSuccess(response)) {
	                                // 签名需要做urlencode
	                                String info = response.getOrderInfo() + "&sign=\""
	                                        + URLEncoder.encode(response.getSign()) + "\"&sign_type=\""
	                                        + response.getSignType() + "\"";
	                                
	                                // The order string is the server's order info with sign and
	                                // sign_type appended as quoted parameters. The Handler
	                                // receives the payer's reply under code 1.
	                                new AlipayPayer().pay(info, alipayHandler, 1, ContainerActivity.this);
	                            } else {
	                            	sdk.makeToast("请求支付失败！");
	                            	if (paymentView != null) {
	    								paymentView.enablePayButton();
	    							}
	                            }
	                        }
	                    }
	            );
			}
		} else if ("bankpay".equals(payway) || "creditpay".equals(payway)) {
			// Bank card and credit card share the UPMP order request.
			paymentInfo.setRequestAmount(amount);
			ServerRequestTask.execute(RequestFactory.createUpmpOrderRequest(sdk, paymentInfo),
					new ResponseCallback<UpmpOrderInfo>() {
						
                @Override
                public void onResponse(UpmpOrderInfo response) {
                    if (ApiResponse.isSuccess(response)) {
                    	// Launches the UnionPay plugin activity with the server's trade number.
                    	// Its outcome comes back to onActivityResult as the pay_result extra.
                    	UPPayAssistEx.startPayByJAR(ContainerActivity.this, PayActivity.class, null, null, response.getTradeNumber(), "00");
                    } else {
                    	sdk.makeToast("请求支付失败！");
                    	if (paymentView != null) {
							paymentView.enablePayButton();
						}
                    }
                }
            }

	    );
		}
	}

	/**
	 * Ignores requestCode and resultCode. A null data intent returns before the pay button is
	 * re-enabled. The pay_result values success, fail and cancel are matched case-insensitively to
	 * the matching SDK notification, with failures reported as code 1. Any other value sends no
	 * notification.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String payResult ="";

        if (data == null) {
            return;
        }
        String msg = "";
           payResult = data.getStringExtra("pay_result");
           if ("success".equalsIgnoreCase(payResult)) {
               msg = "支付成功！";
               sdk.notifyPurchaseFinished();
               
           } else if ("fail".equalsIgnoreCase(payResult)) {
               msg = "支付失败！";
               sdk.notifyPurchaseFailed(1, msg);
           }

           else if ("cancel".equalsIgnoreCase(payResult)) {
               msg = "用户取消了支付";
               sdk.notifyPurchaseCanceled();
           }
       
       if (paymentView != null) {
			paymentView.enablePayButton();
		}
       
       sdk.makeToast(msg);
	}

}
