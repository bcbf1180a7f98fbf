/*
 * Hosts the SDK's login, registration, user-center, password-recovery and payment screens in one
 * activity, picking the view to show from the intent action in onCreate and keeping that action
 * for back handling. Each view calls back into this activity through a listener interface. Those
 * callbacks send server requests through ServerRequestTask and RequestBuilder and report outcomes
 * through the shared ZeyuSDK instance's notify methods, finishing the activity on success. Moving
 * between screens starts a new instance of this same activity with another action. A payment
 * choice turns orderInfo into a server order, then hands off to Alipay, the UnionPay plugin or a
 * YeePay page in a popup WebView.
 */
package com.pelrinor.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.pelrinor.alone.sdk.Constants;
import com.pelrinor.sdk.HandlerJsBridge;
import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.sdk.ZeyuSDKAccountSwitchListener;
import com.pelrinor.alone.sdk.async.ServerRequestTask;
import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.sdk.api.RequestBuilder;
import com.pelrinor.sdk.api.ResponseCallback;
import com.pelrinor.sdk.pay.AlipayHelper;
import com.pelrinor.sdk.pay.AlipayPayer;
import com.pelrinor.sdk.pay.AlipayResultParser;
import com.pelrinor.sdk.pay.DialogUtil;
import com.pelrinor.alone.sdk.support.ArgumentChecker;
import com.pelrinor.alone.sdk.support.Logger;
import com.pelrinor.alone.sdk.support.PrefsHelper;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.sdk.object.AlipayOrderInfo;
import com.pelrinor.sdk.object.BindUserInfo;
import com.pelrinor.sdk.object.LoginResponse;
import com.pelrinor.sdk.object.UpmpOrderInfo;
import com.pelrinor.sdk.object.YeeOrderInfo;
import com.pelrinor.sdk.ui.components.button.BackButton;
import com.pelrinor.sdk.ui.view.FixedPaymentView;
import com.pelrinor.sdk.ui.view.ForgetPasswordView;
import com.pelrinor.sdk.ui.view.LoginView;
import com.pelrinor.sdk.ui.view.PaymentView;
import com.pelrinor.sdk.ui.view.RegisterView;
import com.pelrinor.sdk.ui.view.ResetPasswordView;
import com.pelrinor.sdk.ui.view.UserCenterView;
import com.pelrinor.sdk.ui.view.WebView;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;

import java.net.URLEncoder;

/**
 * JavaScript is turned on for the YeePay WebView built in showYeePayWebView, and this annotation
 * silences the lint warning for that.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ContainerActivity extends Activity implements ZeyuSDKAccountSwitchListener, BackButton.OnBackButtonClickListener, ForgetPasswordView.OnForgetPasswordCommitListener, LoginView.ForgetPasswordListener, LoginView.LoginListener, LoginView.OnRegisterListener, LoginView.OnTryPlayListener, RegisterView.OnRegisterOKListener, ResetPasswordView.OnResetPasswordOKListener, WebView.JSCommandListener, OnPaywayAmountChooseListener {
    /**
     * Shared SDK singleton, set first in onCreate; every view callback and server response below
     * reports through it.
     */
    ZeyuSDK sdk;
    /**
     * Only the view matching the launch action is created, so at most one of these two is
     * non-null; payment callbacks null-check both before updating the buttons.
     */
    private FixedPaymentView fixedPaymentView;
    private PaymentView paymentView;
    /**
     * Intent action captured in onCreate; onBackPressed compares against it to decide between
     * cancelling login, returning to login, or default back behaviour.
     */
    private String action;
    private String backAction;
    private PopupWindow popupWindow = null;
    /**
     * Parcelable order from the "order_info" extra; onPaywayAmountChoose writes the chosen amount
     * into it before each order request, and onActivityResult reads that amount back on success.
     */
    private ZeyuPaymentInfo orderInfo;
    // the YeePay page's close message closes the payment popup
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The JavaScript bridge added in showYeePayWebView posts this message, so it
                // relies on popupWindow having been created there first.
                case Constants.YEEPAY_HANDLER_WHAT:
                    popupWindow.dismiss();
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before any branch runs, since the payment views read payways from it and every
        // listener callback uses it.
        sdk = ZeyuSDK.getInstance(this);

        Intent intent = getIntent();
        // An intent with no action, or an action not matched below, leaves the activity with no
        // content view.
        if (intent != null) {
            action = intent.getAction();
            if ("com.pelrinor.sdk.action.login".equals(action)) {
                LoginView loginView = new LoginView(this);
                loginView.setOnRegisterListener(this);
                loginView.setOnLoginListener(this);
                loginView.setOnForgetPasswordListener(this);
                loginView.setOnBackButtonClickListener(this);
                loginView.setOnTryPlayListener(this);
                setContentView(loginView);
            } else if ("com.pelrinor.sdk.action.register".equals(action)) {
                RegisterView registerView = new RegisterView(this);
                registerView.setOnRegisterOKListener(this);
                registerView.setOnBackButtonClickListener(this);
                setContentView(registerView);
            } else if ("com.pelrinor.sdk.action.user_center".equals(action)) {
                UserCenterView userCenterView = new UserCenterView(this);
                userCenterView.setOnBackButtonClickListener(this);
                userCenterView.setAccountSwitchListener(this);
                setContentView(userCenterView);
            } else if ("com.pelrinor.sdk.action.fixed.purchase".equals(action)) {
                orderInfo = getIntent().getParcelableExtra("order_info");
                fixedPaymentView = new FixedPaymentView(this, sdk.getPayways(), orderInfo);
                fixedPaymentView.setOnBackButtonClickListener(this);
                fixedPaymentView.setOnPaywayAmountChooseListener(this);
                setContentView(fixedPaymentView);
                orderInfo = getIntent().getParcelableExtra("order_info");
            } else if ("com.pelrinor.sdk.action.purchase".equals(action)) {
                // Unlike the fixed-purchase view, this view gets only the payways; the order is
                // read from the intent afterwards for use when a payway is chosen.
                paymentView = new PaymentView(this, sdk.getPayways());
                paymentView.setOnBackButtonClickListener(this);
                paymentView.setOnPaywayAmountChooseListener(this);
                setContentView(paymentView);
                orderInfo = getIntent().getParcelableExtra("order_info");
            } else if ("com.pelrinor.sdk.action.navigate".equals(action)) {

                ForgetPasswordView forgetPasswordView = new ForgetPasswordView(this);
                forgetPasswordView.setOnBackButtonClickListener(this);
                forgetPasswordView.setOnForgetPasswordCommitListener(this);
                setContentView(forgetPasswordView);

            }else if ("com.pelrinor.sdk.action.reset_password".equals(action)) {

                // Reads the BindUserInfo that onCommit puts under the same "bindUserInfo" key, so
                // the two keys must stay identical.
                BindUserInfo bindUserInfo = (BindUserInfo) intent.getSerializableExtra("bindUserInfo");
                ResetPasswordView resetPasswordView = new ResetPasswordView(this, bindUserInfo);
                resetPasswordView.setOnBackButtonClickListener(this);
                resetPasswordView.setOnResetPasswordOKListener(this);
                setContentView(resetPasswordView);

            }
        }
    }

    @Override
    public void onForgetPassword() {
        // Opens a new instance of this activity with the navigate action, which onCreate turns
        // into the ForgetPasswordView; this instance stays open underneath.
        try {
            Intent intent = new Intent(this, ContainerActivity.class);

            intent.setAction("com.pelrinor.sdk.action.navigate");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("url",
                    "http://m.sdk-portal.example/forget_password.html");

            // Device, package and game ids from the SDK are packed into a Bundle sent as the
            // "post_fields" extra.
            Bundle postFields = new Bundle();
            postFields.putString("device_id", sdk.getDeviceId());
            postFields.putInt("package_id", sdk.getPackageId());
            postFields.putInt("game_id", sdk.getGameId());

            intent.putExtra("post_fields", postFields);

            startActivity(intent);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onLogin(String loginAccount, String password) {
        login(loginAccount, password);
    }

    /**
     * Shared by normal login and by onPasswordChanged, so a password reset ends with an ordinary
     * login using the new credentials.
     */
    private void login(String loginAccount, String password) {
        // Both values go through ArgumentChecker before the progress indicator appears or any
        // request is sent.
        ArgumentChecker.checkArguments("loginAccount", loginAccount, "password",
                password);

        sdk.showProgress("正在登录 ...");

        ServerRequestTask.execute(
                RequestBuilder.createLoginRequest(sdk,
                        loginAccount,
                        password),
                new ResponseCallback<LoginResponse>() {

                    @Override
                    public void onResponse(LoginResponse
                                                   response) {
                        sdk.closeProgress();

                        // Three outcomes: success reports the user info and closes the screen; a
                        // non-null failure passes on the server's code and message; a null
                        // response is treated as a network failure. On failure the activity stays
                        // open so the user can retry.
                        if (ApiResponse.isSuccess(response)) {
                            sdk.notifyLoginSuccess(response.getUserInfo());
                            finish();
                        } else if (response != null) {
                            sdk.notifyLoginFailed(response.getCode(), response.getMessage());
                        } else {
                            sdk.notifyLoginFailed(Constants.ERROR_CODE_NETWORK_FAILURE, Constants.ERROR_MESSAGE_NETWORK_FAILURE
                            );
                        }
                    }
                });
    }

    @Override
    public void onRegister() {

        // Starts the registration screen in a new instance; finish below runs even if starting it
        // threw, so the login screen always closes.
        try {
            Intent intent = new Intent(this, ContainerActivity.class);

            intent.setAction("com.pelrinor.sdk.action.register");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } catch (Exception ex) {
            Logger.error(ex);
        }

        finish();
    }

    @Override
    public void onRegister(final String loginAccount, final String password) {
        ArgumentChecker.checkArguments("loginAccount", loginAccount, "password",
                password);

        sdk.showProgress("正在注册 ...");

        ServerRequestTask.execute(
                RequestBuilder.createRegisterRequest(sdk,
                        loginAccount,
                        password),
                new ResponseCallback<LoginResponse>() {

                    @Override
                    public void onResponse(LoginResponse
                                                   response) {

                        sdk.closeProgress();

                        // Account and password are stored only after a successful registration,
                        // and before the success notice, so they are saved by the time the game
                        // hears of the login.
                        if (ApiResponse.isSuccess(response)) {
                            sdk.saveLoginAccount(loginAccount);
                            sdk.savePassword(password);

                            sdk.notifyLoginSuccess(response.getUserInfo());
                            finish();
                        } else if (response != null) {
                            sdk.notifyLoginFailed(response.getCode(), response.getMessage());
                        } else {
                            sdk.notifyLoginFailed(Constants.ERROR_CODE_NETWORK_FAILURE, Constants.ERROR_MESSAGE_NETWORK_FAILURE
                            );
                        }

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back on the login screen counts as a cancelled login; back on the register screen
        // reopens the login screen instead of just closing.
        if ("com.pelrinor.sdk.action.login".equals(action)) {
            sdk.notifyLoginCanceled();

            finish();
        } else if ("com.pelrinor.sdk.action.register".equals(action)) {
            Intent intent = new Intent(this, ContainerActivity.class);

            intent.setAction("com.pelrinor.sdk.action.login");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        } else if ("com.pelrinor.sdk.action.purchase".equals(backAction)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackButtonClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCommand(String command) {
        // Only these three commands report a purchase result, but every command, known or not,
        // finishes the activity.
        if ("pay_finish".equals(command)) {
            sdk.notifyPurchaseFinished();
        } else if ("pay_error".equals(command)) {
            sdk.notifyPurchaseFailed(1, "充值失败");
        } else if ("pay_cancel".equals(command)) {
            sdk.notifyPurchaseCanceled();
        }

        finish();
    }

    @Override
    public void onAccountSwitched(ZeyuUserInfo userInfo) {
        // The activity is finished before the switch is reported, so the user-center screen is
        // already closing when the new account is announced.
        finish();

        sdk.notifySwitchSuccess(userInfo);
    }

    @Override
    public void onPaywayAmountChoose(final String payway, int amount) {
        // Only Alipay needs the local check that the wallet component exists; if AlipayHelper
        // reports it missing, no order is requested and nothing else happens.
        if ("alipay".equals(payway)) {

            if (orderInfo != null) {
                if (new AlipayHelper(this).isMobileSpExist()) {
                    // Receives the payment result string in msg.obj; the what value 1 matches the
                    // 1 passed to AlipayPayer.pay below.
                    final Handler alipayHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {

                                String result = (String) msg.obj;
                                if (result != null) {
                                    switch (msg.what) {
                                        case 1:
                                            try {
                                                // status code sits between "resultStatus={" and "};memo="
                                                String rsStatus = "resultStatus={";
                                                // Example: for "resultStatus={9000};memo={}",
                                                // statusStart is 0 + 14 = 14 and statusEnd is 18,
                                                // giving "9000". If either marker is missing,
                                                // substring throws and the catch below shows the
                                                // failure dialog.
                                                int statusStart = result.indexOf("resultStatus=");
                                                statusStart += rsStatus.length();
                                                int statusEnd = result.indexOf("};memo=");
                                                rsStatus = result.substring(statusStart, statusEnd);
                                                // A failed signature check shows only a dialog and
                                                // is not reported to the SDK listeners.
                                                if (new AlipayResultParser(result).checkSign() == AlipayResultParser.RESULT_CHECK_SIGN_FAILED) {
                                                    DialogUtil.showDialog(ContainerActivity.this, "提示", "校验失败", android.R.drawable.ic_dialog_alert, null);
                                                }else {
                                                     // Status "9000" shows the success dialog, whose
                                                     // confirm listener receives the full result; "6001"
                                                     // reports a cancel without a dialog; any other
                                                     // status is parsed as an int and passed as the
                                                     // failure code.
                                                     if (rsStatus.equals("9000")) {

                                                        DialogUtil.showDialog(ContainerActivity.this, "提示", "支付成功", android.R.drawable.ic_dialog_info, new AlipayConfirmListener(ContainerActivity.this, result));

                                                    } else if (rsStatus.equals("6001")) {
                                                        sdk.notifyPurchaseCanceled();
                                                    } else {
                                                         DialogUtil.showDialog(ContainerActivity.this, "提示", "支付失败", android.R.drawable.ic_dialog_info, null);
                                                         sdk.notifyPurchaseFailed(Integer.parseInt(rsStatus), "交易错误");
                                                    }


                                                }
                                            } catch (Exception e) {

                                                DialogUtil.showDialog(ContainerActivity.this, "提示", "支付失败！", android.R.drawable.ic_dialog_info, null);
                                            }
                                            // Runs after any outcome, including parse errors, so
                                            // the payment view is updated and the pay button of
                                            // the fixed view is re-enabled.
                                            if (paymentView != null) {
                                                paymentView.pay(payway);
                                            }
                                            if (fixedPaymentView != null) {
                                                fixedPaymentView.enablePayButton();
                                            }
                                            break;
                                    }

                                }

                            } catch (Exception ex) {

                            }
                        }
                    };

                    // The amount is written into the shared orderInfo before the request, so the
                    // server order and a later onActivityResult both see it.
                    orderInfo.setRequestAmount(amount);
                    ServerRequestTask.execute(
                            RequestBuilder.createAlipayOrderRequest(sdk,
                                    orderInfo),
                            new ResponseCallback<AlipayOrderInfo>() {
                                @Override
                                public void onResponse(AlipayOrderInfo orderInfo) {
                                    if (ApiResponse.isSuccess(orderInfo)) {
                                        // The string sent to Alipay is the server's order info
                                        // followed by the URL-encoded sign and the sign type, each
                                        // value in double quotes.
                                        String info = orderInfo.getOrderInfo()
                                                + "&sign=\""
                                                + URLEncoder.encode(orderInfo.getSign())
                                                + "\"&sign_type=\"" + orderInfo.getSignType() + "\"";
                                        new AlipayPayer().pay(info, alipayHandler, 1, ContainerActivity.this);

                                    } else {
                                        sdk.makeToast("请求支付失败！");
                                    }

                                }
                            });

                }
            }

        } else if ("bankpay".equals(payway) || "creditpay".equals(payway)) {
            // Bank and credit card choices both request a UPMP order and hand its trade number to
            // the UnionPay plugin, whose result comes back through onActivityResult.
            orderInfo.setRequestAmount(amount);
            ServerRequestTask.execute(
                    RequestBuilder.createUpmpOrderRequest(sdk,
                            orderInfo),
                    new ResponseCallback<UpmpOrderInfo>() {

                        @Override
                        public void onResponse(UpmpOrderInfo upmpOrderInfo) {
                            if (ApiResponse.isSuccess(upmpOrderInfo)) {
                                UPPayAssistEx.startPayByJAR(ContainerActivity.this, PayActivity.class, null, null, upmpOrderInfo.getTradeNumber(), "00");
                            } else {
                                sdk.makeToast("请求支付失败！");
                            }

                            if (paymentView != null) {
                                paymentView.pay(payway);
                            }
                            if (fixedPaymentView != null) {
                                fixedPaymentView.enablePayButton();
                            }


                        }
                    });
        } else if ("yeepay".equals(payway)) {

            orderInfo.setRequestAmount(amount);
            // This WebView is created only to read its default user-agent string, so the YeePay
            // order carries the user agent of a WebView on this device.
            final android.webkit.WebView webView = new android.webkit.WebView(this);
            orderInfo.setUseragent(webView.getSettings().getUserAgentString());
            ServerRequestTask.execute(
                    RequestBuilder.createYeepayOrderRequest(sdk,
                            orderInfo),
                    new ResponseCallback<YeeOrderInfo>() {

                        @Override
                        public void onResponse(YeeOrderInfo yeeOrderInfo) {
                            if (ApiResponse.isSuccess(yeeOrderInfo)) {
                              showYeePayWebView(yeeOrderInfo.getUrl());
                            } else {
                                sdk.makeToast("请求支付失败！");
                            }

                            // Done whether or not the order succeeded, so the buttons come back
                            // after a failed request too.
                            if (paymentView != null) {
                                paymentView.pay(payway);
                            }
                            if (fixedPaymentView != null) {
                                fixedPaymentView.enablePayButton();
                            }

                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any returning activity with data lands
        // here; a pay_result other than the three below still shows the dialog with an empty
        // message.
        String msg = "";
        if (data == null) return;
        final String payResult = data.getStringExtra("pay_result");
        if ("success".equalsIgnoreCase(payResult)) {
            msg = "支付成功！";
            // Relies on orderInfo holding the amount set in onPaywayAmountChoose before the
            // UnionPay launch.
            sdk.setAmount(orderInfo.getRequestAmount());
            sdk.notifyPurchaseFinished();
        } else if ("fail".equalsIgnoreCase(payResult)) {
            msg = "支付失败！";
            sdk.notifyPurchaseFailed(1, msg);
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            msg = "用户取消了支付";
            sdk.notifyPurchaseCanceled();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onTryPlay() {

        // Guest login is only tried once the SDK reports INITIALIZED; otherwise the failure is
        // reported at once with code 1 and no request is sent.
        if (sdk.getState() == ZeyuSDK.State.INITIALIZED) {

            sdk.showProgress("正在登录 ...");


            // The toast appears before the request, so it shows even if the guest login later
            // fails.
            Toast.makeText(this,"您使用的游客帐号，请尽快在个人中心激活",Toast.LENGTH_LONG).show();

            try {

                ServerRequestTask.execute(
                        RequestBuilder.createGuestLoginRequest(ZeyuSDK.getInstance(this)),
                        new ResponseCallback<LoginResponse>() {

                            @Override
                            public void onResponse(LoginResponse
                                                           response) {
                                sdk.closeProgress();

                                if (ApiResponse.isSuccess(response)) {

                                    // The guest's system account is kept under "temp_account" in
                                    // preferences before the success notice.
                                    PrefsHelper storage = PrefsHelper.create(sdk.getContext());
                                    storage.putString("temp_account", response.getUserInfo().getSystemAccount());
                                    sdk.notifyLoginSuccess(response.getUserInfo());
                                    finish();
                                } else if (response != null) {
                                    sdk.notifyLoginFailed(response.getCode(), response.getMessage());
                                } else {
                                    sdk.notifyLoginFailed(Constants.ERROR_CODE_NETWORK_FAILURE, "网络连接错误，请检查网络连接...");
                                }
                            }
                        });
            } catch (Exception ex) {
                Logger.error(ex);
            }

        } else {
            sdk.notifyLoginFailed(1, "SDK未初始化");
        }
    }


    private void showYeePayWebView(String url) {
        // Kept in the field so mHandler can dismiss it when the page's script calls the bridge.
        popupWindow = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // This unattached FrameLayout serves only as the parent view for showAtLocation at the
        // end.
        FrameLayout layout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        final android.webkit.WebView yeeWebView = new android.webkit.WebView(this);
        final WebSettings webSettings = yeeWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        // Exposes the bridge to page scripts under the name YeePayWebView; it posts to mHandler,
        // which closes the popup.
        yeeWebView.addJavascriptInterface(new HandlerJsBridge(mHandler), "YeePayWebView");
        yeeWebView.requestFocus(View.FOCUS_DOWN);

        yeeWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress dialog is shown on each page start and dismissed on each page
                // finish, so redirects flash it again.
                progressDialog.show();
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // Loading the link in the same WebView and returning true keeps every navigation
                // inside the popup.
                yeeWebView.loadUrl(url);
                return true;
            }
        });
        yeeWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                }
                // Returning false for every key leaves key handling to the WebView and the popup.
                return false;
            }
        });

        yeeWebView.loadUrl(url);
        popupWindow.setContentView(yeeWebView);
        // A non-null background lets the popup react to outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onPasswordChanged(String loginAccount, String password) {
        login(loginAccount, password);
    }

    @Override
    public void onCommit(BindUserInfo bindUserInfo) {
        // Opens the reset-password screen in a new instance, passing the bind info as a
        // Serializable extra; this forget-password screen is not finished.
        Intent intent = new Intent(this, ContainerActivity.class);

        intent.setAction("com.pelrinor.sdk.action.reset_password");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bindUserInfo", bindUserInfo);

        startActivity(intent);
    }
}
