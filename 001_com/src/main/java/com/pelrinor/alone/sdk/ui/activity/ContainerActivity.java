/*
 * Hosts a fixed-amount purchase screen and carries the user's chosen pay method through to a
 * payment library and back to the SDK's purchase listeners. onCreate builds the payment view only
 * for the fixed-purchase action. When the view reports a pay method and amount,
 * onPaywayAmountChoose makes sure a user is set, either from stored prefs or by logging in, and
 * then startPayment requests a server order. Alipay results come back through a Handler, and bank
 * and credit card results come back through onActivityResult; most outcomes end in a finished,
 * failed or canceled notification and a re-enabled pay button. The static nested classes are
 * standalone callbacks and dialog listeners, several of which reach the SDK through a held
 * activity reference.
 */
package com.pelrinor.alone.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.telnelia.vpaysmszf.IPayResultCallback;
import com.telnelia.vpaysmszf.SDKAPI;
import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.ZeyuSDKLoginListener;
import com.pelrinor.alone.sdk.async.RequestFactory;
import com.pelrinor.alone.sdk.async.ResponseCallback;
import com.pelrinor.alone.sdk.async.ResponseUtil;
import com.pelrinor.alone.sdk.async.ServerRequestTask;
import com.pelrinor.alone.sdk.service.alipay.AlipayHelper;
import com.pelrinor.alone.sdk.service.alipay.AlipayResultParser;
import com.pelrinor.alone.sdk.service.alipay.DialogUtil;
import com.pelrinor.alone.sdk.service.alipay.MspPayer;
import com.pelrinor.alone.sdk.object.AlipayOrderInfo;
import com.pelrinor.alone.sdk.object.InitResponse;
import com.pelrinor.alone.sdk.object.SmsOrderInfo;
import com.pelrinor.alone.sdk.object.UpmpOrderInfo;
import com.pelrinor.alone.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.alone.sdk.object.ZeyuUserInfo;
import com.pelrinor.alone.sdk.support.Logger;
import com.pelrinor.alone.sdk.support.PrefsHelper;
import com.pelrinor.alone.sdk.util.SharedPrefs;
import com.pelrinor.alone.sdk.ui.components.button.BackButton;
import com.pelrinor.alone.sdk.ui.view.FixedPaymentView;
import com.pelrinor.alone.sdk.ui.view.listener.OnPaywayAmountChooseListener;

import java.net.URLEncoder;

/**
 * Implements the view's back-button and pay-choice listeners, so the view drives the activity
 * through onBackButtonClick and onPaywayAmountChoose.
 */
public class ContainerActivity extends Activity implements
        BackButton.BackButtonListener, OnPaywayAmountChooseListener {

    /**
     * Taken from the launching intent; only the fixed-purchase action sets up a view.
     */
    private String action;
    /**
     * Stays null unless the fixed-purchase action was received, which is why each enablePayButton
     * call checks for null.
     */
    private FixedPaymentView paymentView;
    /**
     * Package-private so the static nested callback classes can reach the SDK through their
     * activity reference.
     */
    ZeyuSDK sdk;

    /**
     * Parcelable order read from the order_info extra; its request amount is overwritten with the
     * chosen amount before each server order request.
     */
    private ZeyuPaymentInfo paymentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before the intent check because the choice handler and the callbacks use it
        // whatever the action.
        sdk = ZeyuSDK.getInstance(this);

        Intent intent = getIntent();
        if (null != intent) {
            action = intent.getAction();
            // Any other action, or a null intent, leaves the activity with no content view.
            if ("com.pelrinor.sdk.action.fixed.purchase".equals(action)) {
                paymentInfo = getIntent().getParcelableExtra("order_info");

                // The view gets the SDK's pay methods and the order, and reports back through the
                // two listeners set below.
                paymentView = new FixedPaymentView(this, sdk.getPayways(),
                        paymentInfo);
                paymentView.setOnBackButtonClickListener(this);
                paymentView.setOnPaywayAmountChooseListener(this);
                setContentView(paymentView);

                paymentInfo = getIntent().getParcelableExtra("order_info");

            }
        }

    }

    @Override
    public void onBackPressed() {
        // Both back paths just finish; no cancel is sent to the SDK.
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

    @Override
    @SuppressLint("HandlerLeak")
    public void onPaywayAmountChoose(final String payway, final int amount) {

        PrefsHelper storage = PrefsHelper.create(this);
        int userId = -1;
        try {
            // A missing or non-numeric stored id throws here and leaves userId at -1, which forces
            // the login path below.
            userId = Integer.parseInt(storage.getString("user_id"));
        } catch (Exception e) {
        }
        String systemAccount = storage.getString("temp_account");
        String sessionId = storage.getString("session_id");
        // All three cached values must be present to skip login; if any one is missing, a fresh
        // account login starts.
        if (-1 == userId || TextUtils.isEmpty(systemAccount)
                || TextUtils.isEmpty(sessionId)) {
            sdk.tryAccountLogin(new ZeyuSDKLoginListener() {
                @Override
                public void onLoginSuccess(ZeyuUserInfo userInfo) {
                    // The new credentials are persisted, so the next choice takes the cached
                    // branch, and then payment continues with the same payway and amount.
                    sdk.setUserInfo(userInfo);

                    PrefsHelper storage = PrefsHelper
                            .create(ContainerActivity.this);
                    storage.putString("user_id", "" + userInfo.getId());
                    storage.putString("temp_account",
                            userInfo.getSystemAccount());
                    storage.putString("session_id", userInfo.getSessionId());

                    startPayment(payway, amount);
                }

                @Override
                public void onLoginFail(int errCode, String errorMessage) {
                    // On failure only a toast is shown, and no payment starts.
                    sdk.makeToast(errorMessage);
                }

                @Override
                public void onLoginCanceled() {
                }
            });
        } else {
            // The user is rebuilt from the three cached values only; other user fields stay unset.
            ZeyuUserInfo userInfo = new ZeyuUserInfo();
            userInfo.setId(userId);
            userInfo.setSystemAccount(systemAccount);
            userInfo.setSessionId(sessionId);

            sdk.setUserInfo(userInfo);

            startPayment(payway, amount);

        }

    }

    private void startPayment(String payway, int amount) {
        // Only alipay, bankpay and creditpay are handled; any other payway does nothing.
        if ("alipay".equals(payway)) {

            // Without an order, or when the helper reports no Alipay client, nothing happens and
            // no callback fires.
            if (null != paymentInfo) {

                final AlipayHelper mspHelper = new AlipayHelper(this);
                boolean isMspInstalled = mspHelper.isMobileSpExist();
                if (isMspInstalled) {
                    // Bound to the calling thread's looper, so results posted by MspPayer are
                    // handled there; case 1 below matches the what value passed to msp.pay.
                    final Handler alipayHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                String result = (String) msg.obj;

                                if (null != result) {
                                    switch (msg.what) {
                                        case 1: {
                                            try {
                                                // status code sits between "resultStatus={" and "};memo="
                                                String tradeStatus = "resultStatus={";
                                                // For a result like resultStatus={9000};memo={...},
                                                // the index of resultStatus= plus the 14-character
                                                // marker lands on the first digit, and the index of
                                                // };memo= stops after the last digit, giving 9000.
                                                // If the end marker is missing, substring gets -1
                                                // and throws, and the catch below shows the failure
                                                // dialog.
                                                int imemoStart = result
                                                        .indexOf("resultStatus=");
                                                imemoStart += tradeStatus
                                                        .length();
                                                int imemoEnd = result
                                                        .indexOf("};memo=");
                                                tradeStatus = result.substring(
                                                        imemoStart, imemoEnd);
                                                AlipayResultParser resultChecker = new AlipayResultParser(
                                                        result);
                                                // The signature check runs before the status; a
                                                // checkSign result of 1 shows a verification-failure
                                                // dialog and sends no purchase notification.
                                                if (resultChecker.checkSign() == 1) {
                                                    DialogUtil.showDialog(
                                                            ContainerActivity.this,
                                                            "提示", "校验失败",
                                                            android.R.drawable.ic_dialog_alert,
                                                            null);
                                                } else if (tradeStatus
                                                        .equals("9000")) {
                                                    // For status 9000 a success dialog is shown; the SDK
                                                    // is notified, and the activity finished, only when
                                                    // the user taps the dialog.
                                                    DialogUtil
                                                            .showDialog(ContainerActivity.this,
                                                                    "提示",
                                                                    "支付成功",

                                                                    android.R.drawable.ic_dialog_info,
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog, int which) {
                                                                            sdk.notifyPurchaseFinished();

                                                                            try {
                                                                                String result2 = result;
                                                                                // For a result containing total_fee="5"&notify_url,
                                                                                // the 11-character marker skips to 5 and the end
                                                                                // search stops at the closing quote. A parse failure
                                                                                // is only logged, and the activity still finishes.
                                                                                String tradeAmount = "total_fee=\"";
                                                                                int amountStart = result2
                                                                                        .indexOf("total_fee=");
                                                                                amountStart += tradeAmount
                                                                                        .length();
                                                                                int amountEnd = result2
                                                                                        .indexOf("\"&notify_url");
                                                                                result2.substring(
                                                                                        amountStart,
                                                                                        amountEnd);
                                                                            } catch (Exception e) {
                                                                                Logger.error(e);
                                                                            }
                                                                            ContainerActivity.this
                                                                                    .finish();
                                                                        }
                                                                    });
                                                } else if (tradeStatus
                                                        .equals("6001")) {
                                                    // Status 6001 reports a cancel without any dialog.
                                                    sdk.notifyPurchaseCanceled();

                                                } else {
                                                    DialogUtil.showDialog(ContainerActivity.this,
                                                            "提示", "支付失败",
                                                            android.R.drawable.ic_dialog_info,
                                                            null);
                                                    // Any other status shows a failure dialog and passes
                                                    // the status as the error code; a non-numeric status
                                                    // makes parseInt throw into the catch below.
                                                    sdk.notifyPurchaseFailed(
                                                            Integer.parseInt(tradeStatus),
                                                            "交易错误");
                                                }
                                            } catch (Exception e) {
                                                Logger.e(
                                                        "异常1" + e.getMessage());
                                                DialogUtil.showDialog(ContainerActivity.this, "提示",
                                                        "支付失败！",
                                                        android.R.drawable.ic_dialog_info,
                                                        null);

                                            }
                                            // Runs after every status branch, including errors
                                            // caught above, so the user can try again.
                                            if (null != paymentView)
                                                paymentView.enablePayButton();
                                        }
                                        break;
                                        default:
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                Logger.e("异常" + e.getMessage());

                            }
                        }
                    };

                    // The chosen amount replaces the order's request amount before the server
                    // order is built.
                    paymentInfo.setRequestAmount(amount);

                    ServerRequestTask.execute(
                            RequestFactory.createAlipayOrderRequest(sdk, paymentInfo),
                            new ResponseCallback<AlipayOrderInfo>() {

                                @Override
                                public void onResponse(AlipayOrderInfo alipayOrderInfo) {
                                    if (ResponseUtil.isSuccess(alipayOrderInfo)) {

                                        // The signed order string appends the URL-encoded sign and
                                        // the sign_type, each quoted, after the server's order
                                        // info.
                                        String info = alipayOrderInfo
                                                .getOrderInfo()
                                                + "&sign=\""
                                                + URLEncoder
                                                .encode(alipayOrderInfo
                                                        .getSign())
                                                + "\"&sign_type=\""
                                                + alipayOrderInfo.getSignType() + "\"";

                                        MspPayer msp = new MspPayer();
                                        msp.pay(info, alipayHandler, 1,
                                                ContainerActivity.this);
                                    } else {
                                        // A failed order request only toasts and re-enables the
                                        // button; no purchase notification is sent.
                                        sdk.makeToast("请求支付失败！");

                                        if (null != paymentView)
                                            paymentView.enablePayButton();
                                    }
                                }
                            });

                }
            }
        } else if ("bankpay".equals(payway)
                || "creditpay".equals(payway)) {
            // Bank and credit card share one server order and one payment plugin call; the
            // plugin's result returns through onActivityResult.
            paymentInfo.setRequestAmount(amount);

            ServerRequestTask.execute(
                    RequestFactory.createUpmpOrderRequest(sdk, paymentInfo),
                    new ResponseCallback<UpmpOrderInfo>() {

                        @Override
                        public void onResponse(UpmpOrderInfo upmpOrderInfo) {
                            if (ResponseUtil.isSuccess(upmpOrderInfo)) {
                                UPPayAssistEx.startPayByJAR(ContainerActivity.this,
                                        PayActivity.class, null, null,
                                        upmpOrderInfo.getTradeNumber(), "00");
                            } else {
                                sdk.makeToast("请求支付失败！");

                                if (null != paymentView)
                                    paymentView.enablePayButton();
                            }

                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent returns before any notification or button re-enable.
        if (data == null) {
            return;
        }
        String msg = "";

        // The outcome is read from the pay_result extra and compared without regard to case;
        // requestCode is not checked.
        String result = data.getStringExtra("pay_result");
        if ("success".equalsIgnoreCase(result)) {
            msg = "支付成功！";
            sdk.notifyPurchaseFinished();
        } else if ("fail".equalsIgnoreCase(result)) {
            msg = "支付失败！";
            // A failure is reported with code 1.
            sdk.notifyPurchaseFailed(1, msg);
        } else if ("cancel".equalsIgnoreCase(result)) {
            msg = "用户取消了支付";
            sdk.notifyPurchaseCanceled();
        }

        // Reached for any non-null data, even when pay_result matched none of the three values; in
        // that case no listener is notified.
        if (null != paymentView)
            paymentView.enablePayButton();

        sdk.makeToast(msg);

    }

    /**
     * Dialog listener that notifies a finished purchase, stores the amount parsed from the
     * result's total_fee field into the SDK, and then finishes the activity.
     */
    static class PaySuccessClickListener implements DialogInterface.OnClickListener {
        final ContainerActivity$1 outer;
        final String result;
        PaySuccessClickListener(ContainerActivity$1 o, String s) {
            outer=o;
            result=s;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            outer.activity.sdk.notifyPurchaseFinished();

            String result2 = result;
            String tradeAmount = "total_fee=\"";
            int amountStart = result2.indexOf("total_fee=");
            amountStart += tradeAmount.length();
            int amountEnd = result2.indexOf("\"&notify_url");
            // No try block surrounds this parse, so a missing marker or a non-numeric amount
            // propagates out of onClick before setAmount and finish run.
            tradeAmount = result2.substring(amountStart, amountEnd);
            outer.activity.sdk.setAmount(Integer
                    .parseInt(tradeAmount));
            outer.activity.finish();
        }
    }

    /**
     * Dismisses the dialog and asks the UnionPay assistant to install its payment plugin for the
     * held activity.
     */
    static class InstallPluginClickListener implements DialogInterface.OnClickListener {
        final ContainerActivity$3 outer;
        InstallPluginClickListener(ContainerActivity$3 o) {
            outer=o;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            UPPayAssistEx.installUPPayPlugin(outer.activity);
        }
    }

    /**
     * Only dismisses the dialog; the held reference plays no part in onClick.
     */
    static class CloseDialogListener implements DialogInterface.OnClickListener {
        final ContainerActivity$3 outer;
        CloseDialogListener(ContainerActivity$3 o) {
            outer=o;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Callback for an SMS payment order: on a valid response it signs the order fields, builds the
     * payment URL and starts the SMS payment flow, then shows the outcome in a dialog. The stored
     * amount is what gets recorded in the SDK on success.
     */
    static class SmsOrderCallback implements com.pelrinor.alone.sdk.service.ResponseCallback<SmsOrderInfo> {
        final ContainerActivity activity;
        final int amount;
        SmsOrderCallback(ContainerActivity activity,int i) {
            this.activity=activity;
            amount=i;
        }

        @Override
        public void onResponse(SmsOrderInfo bean) {
            if (com.pelrinor.alone.sdk.service.ResponseValidator.isSuccess(bean)) {

                String mz = bean.getMz();
                String md5key = bean.getMd5key();
                String uid = bean.getUid();
                String oid = bean.getOd();

                // signature: md5(mz + uid + oid + key)
                StringBuffer md5 = new StringBuffer();
                md5.append(mz);
                md5.append(uid);
                md5.append(oid);
                // The fields are joined in the order mz, uid, oid, then key. For example, mz 10,
                // uid 7 and oid 42 hash the text 10742 followed by the key.
                md5.append(md5key);

                // The buffer is replaced by the digest string returned by Md5Util, and that string
                // is what goes into the md5 query parameter.
                md5 = new StringBuffer(com.pelrinor.alone.sdk.util.Md5Util.encode(md5.toString()));

                // Query values are appended without URL encoding, so they are sent exactly as the
                // server returned them.
                StringBuffer Url = new StringBuffer();
                Url.append("http://api.game-portal.example/payment/vnetones?");
                Url.append("mz=");
                Url.append(mz);
                Url.append("&md5=");
                Url.append(md5.toString());
                Url.append("&uid=");
                Url.append(uid);
                Url.append("&oid=");
                Url.append(oid);

                String wzm = "示例手游";
                SDKAPI.startPay(activity, Url.toString(), wzm,
                        new IPayResultCallback() {

                            @Override
                            public void onPayResult(int i, String s, String s2) {
                                if (com.pelrinor.alone.sdk.util.Logger.debug) {
                                    com.pelrinor.alone.sdk.util.Logger.d("smsPay i: " + i);
                                }

                                // Result code 100 is the only one that records the amount and
                                // reports a finished purchase, and 103 only replaces the message.
                                // Every code ends in the same one-button dialog showing s.
                                if (100 == i) {
                                    s = "支付请求已提交，请返回账户查询余额。";
                                    activity.sdk.setAmount(amount);
                                    activity.sdk.notifyPurchaseFinished();
                                }
                                if (103 == i) {
                                    s = "请到收件箱接收短信，并回复确认支付。";
                                }

                                new AlertDialog.Builder(activity)
                                        .setTitle("提示").setMessage(s)
                                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                dialog.dismiss();
                                            }
                                        }).show();
                            }

                        }

                );

            } else {
                // A failed order response only toasts; no purchase listener is notified.
                activity.sdk.makeToast("请求支付失败！");
            }
        }
    }

    /**
     * Only dismisses the dialog; the held activity plays no part in onClick.
     */
    static class DismissClickListener implements DialogInterface.OnClickListener {
        final ContainerActivity activity;
        DismissClickListener(ContainerActivity activity) {this.activity=activity;}
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static class LoginResponseCallback implements com.pelrinor.alone.sdk.service.ResponseCallback<InitResponse> {
        final ContainerActivity activity;
        LoginResponseCallback(ContainerActivity activity) {this.activity=activity;}
        @Override
        public void onResponse(InitResponse bean) {

            // The SDK's progress indicator is closed first, whatever the outcome.
            activity.sdk.closeProgress();

            if (com.pelrinor.alone.sdk.service.ResponseValidator.isSuccess(bean)) {

                // Only the temp account is stored, through SharedPrefs rather than the PrefsHelper
                // used in onPaywayAmountChoose; then success is reported and the activity closes.
                SharedPrefs spf = SharedPrefs.open(activity.sdk.getContext());
                spf.putString("temp_account", bean.getUserInfo().getSystemAccount());

                activity.sdk.notifyLoginSuccess(bean.getUserInfo());

                activity.finish();

            } else {
                // A null response is treated as a network error with code 1; otherwise the
                // server's code and message go to the login listener.
                if (bean != null)
                    activity.sdk.notifyLoginFailed(bean.getCode(),
                            bean.getMessage());
                else {
                    activity.sdk
                            .notifyLoginFailed(
                                    1,
                                    "网络连接错误，请检查网络连接...");
                }

            }
        }
    }
}
