/*
 * Singleton front end that registers the device with a server, logs users in, launches purchases
 * and relays their results to the game. getInstance must come first: it builds the one instance on
 * the application context and records the caller's context for UI work. init reads the game and
 * package IDs from manifest meta-data. initDevice then reuses a stored device ID or asks the
 * server for one, and activate finishes setup and may pop up an update dialog. fixedPurchase
 * starts ContainerActivity with the order, and outcomes return through the notifyPurchase methods,
 * which post to PurchaseHandler so the stored listener is called on the handler's thread.
 */
package com.pelrinor.alone.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.pelrinor.alone.sdk.async.RequestFactory;
import com.pelrinor.alone.sdk.async.ResponseCallback;
import com.pelrinor.alone.sdk.async.ResponseUtil;
import com.pelrinor.alone.sdk.async.ServerRequestTask;
import com.pelrinor.alone.sdk.object.ActivateResponse;
import com.pelrinor.alone.sdk.object.InitResponse;
import com.pelrinor.alone.sdk.object.LoginResponse;
import com.pelrinor.alone.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.alone.sdk.object.ZeyuUserInfo;
import com.pelrinor.alone.sdk.support.DisplayUtil;
import com.pelrinor.alone.sdk.support.ArgumentChecker;
import com.pelrinor.alone.sdk.support.Logger;
import com.pelrinor.alone.sdk.support.MetaDataReader;
import com.pelrinor.alone.sdk.support.PrefsHelper;
import com.pelrinor.alone.sdk.support.StringUtil;
import com.pelrinor.alone.sdk.ui.LoadingDialog;
import com.pelrinor.alone.sdk.ui.activity.ContainerActivity;
import com.pelrinor.alone.sdk.ui.view.DialogView;

public class ZeyuSDK implements DialogView.OnDialogButtonClickListener {

    public enum State {
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ZeyuSDK instance;

    /**
     * Application context, used for toasts, preferences, the loading dialog and starting the
     * purchase activity.
     */
    private Context context;

    /**
     * init() sets INITIALIZING; activate() sets INITIALIZED on success, and a failed init or
     * activate request sets NOT_INITIALIZED.
     */
    private State state = State.NOT_INITIALIZED;

    private LoadingDialog progressDialog;

    /**
     * Public and static, so it is shared by every caller, and getURL returns its current value.
     */
    public static String URL = "https://api.sdk.example/";
    // 第一次安装并激活SDK时服务器返回的设备ID，用以识别不同设备

    private String deviceId;

    // 区分渠道的ID
    private int packageId;

    // 游戏ID，用来识别不同的游戏
    private int gameId;

    private boolean loggedIn;

    // 保存当前用户信息
    private ZeyuUserInfo userInfo;

    /**
     * Line-1 number read once in the constructor, so getTelephoneNumber returns an empty string
     * rather than null when the device gives none.
     */
    private String telephoneNumber;

    /**
     * otherItem and payways stay at false and null until an activate request succeeds.
     */
    private boolean otherItem;

    private String payways;

    /**
     * Built in the constructor with no Looper argument, so it binds to the looper of the thread
     * that first calls getInstance, and purchase callbacks run there.
     */
    private PurchaseHandler handler;

    /**
     * Message codes that the notifyPurchase methods post and PurchaseHandler dispatches on.
     */
    private static final int MSG_PURCHASE_FINISHED = 9;

    private static final int MSG_PURCHASE_FAILED = 10;

    private static final int MSG_PURCHASE_CANCELED = 11;

    /**
     * Only the listener from the latest fixedPurchase call is kept, so an earlier purchase's
     * results go to the newer listener.
     */
    private ZeyuSDKPurchaseListener purchaseListener;

    private DialogView dialogView;

    private PopupWindow popupWindow;

    /**
     * Context from the most recent getInstance call, not the application context. showUpdateDialog
     * and openUri use it for their UI.
     */
    private static Context mContext;

    private ZeyuSDK(Context context) {
        this.context = context;
        handler = new PurchaseHandler();
        loadTelephoneNumber();
    }

    /**
     * Only a NOT_INITIALIZED state goes on, so calling init while a request is in flight or after
     * success does nothing.
     */
    public void init() {
        if (state == State.INITIALIZED) {
            // SDK已经初始化
            return;
        } else if (state == State.NOT_INITIALIZED) {
            // 尚未初始化，继续执行初始化
        } else {
            // 请勿重复进行SDK的初始化操作
            return;
        }
        // The package ID falls back to its current value, which is 0 on the first run, and the
        // game ID falls back to 0.
        packageId = MetaDataReader.getMetaDataInt(context, Constants.META_PACKAGE_ID, packageId);
        gameId = MetaDataReader.getMetaDataInt(context, Constants.META_GAME_ID, 0);
        // If the init or activate request fails, state goes back to NOT_INITIALIZED, so init() can
        // be called again.
        state = State.INITIALIZING;
        initDevice();
    }


    /**
     * Results go to the listener three ways: a successful response passes its user info, a failed
     * response passes the server's code and message, and a null response or a thrown exception
     * passes the network-failure pair.
     */
    public void tryAccountLogin(final ZeyuSDKLoginListener loginListener) {
        try {
            ServerRequestTask.clientRequest(RequestFactory
                    .createLoginRequest(ZeyuSDK.getInstance(context)), new ResponseCallback<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse loginResponse) {
                    closeProgress();
                    if (ResponseUtil.isSuccess(loginResponse)) {
                        loginListener.onLoginSuccess(loginResponse.getUserInfo());
                    } else {
                        if (loginResponse != null) {
                            loginListener.onLoginFail(loginResponse.getCode(),
                                    loginResponse.getMessage());
                        } else {
                            loginListener.onLoginFail(
                                    Constants.ERROR_CODE_NETWORK_FAILURE,
                                    Constants.ERROR_MESSAGE_NETWORK_FAILURE
                            );
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A failure to build or send the request is logged and told as a network failure.
            Logger.logException(e);
            closeProgress();
            loginListener.onLoginFail(Constants.ERROR_CODE_NETWORK_FAILURE,
                    Constants.ERROR_MESSAGE_NETWORK_FAILURE);
        }
    }


    /**
     * Only serverId and the listener are checked. The other arguments go into the payment info
     * together with the device, package and game IDs from initialization and a trailing empty
     * string. The call returns once the activity is launched, and the outcome arrives later
     * through the notifyPurchase methods.
     */
    public void fixedPurchase(int serverId, String cpOrderId, int charId, int requestAmount,
                              int ratio, int offer, String coinName, ZeyuSDKPurchaseListener zeyuSDKPurchaseListener) {
        ArgumentChecker.checkArguments(serverId, "serverId", zeyuSDKPurchaseListener, "ZeyuSDKPurchaseListener");

        purchaseListener = zeyuSDKPurchaseListener;

        ZeyuPaymentInfo paymentInfo = new ZeyuPaymentInfo(deviceId, packageId, gameId, serverId,
                cpOrderId, charId, requestAmount, ratio, offer, coinName, "");
        final String action = Constants.ACTION_FIXED_PURCHASE;
        try {
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.setAction(action);
            intent.putExtra("order_info", paymentInfo);
            // context is the application context, and Android requires FLAG_ACTIVITY_NEW_TASK to
            // start an activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
            // Failing to launch the activity is reported with error code 1.
            zeyuSDKPurchaseListener.onTransactionError(1, "SDK加载错误！");
        }
    }

    /**
     * mContext is overwritten on every call, even after the instance exists, while the instance
     * itself keeps the first caller's application context.
     */
    public static ZeyuSDK getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new ZeyuSDK(context.getApplicationContext());
        }
        return instance;
    }

    private void loadTelephoneNumber() {
        TelephonyManager telMana = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephoneNumber = telMana.getLine1Number();
        if (telephoneNumber == null) {
            telephoneNumber = "";
        }
    }

    public void makeToast(String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public Context getContext() {
        return context;
    }

    public String getURL() {
        return URL;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPackageId() {
        return packageId;
    }

    public int getGameId() {
        return gameId;
    }

    public State getState() {
        return state;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    public ZeyuUserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(ZeyuUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isOtherItem() {
        return otherItem;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public String getPayways() {
        return payways;
    }

    /**
     * Each notify method posts a message instead of calling the listener directly, so the listener
     * runs on the handler's thread whatever thread reports the result. A failure carries its code
     * in arg1 and its text in obj.
     */
    public void notifyPurchaseFinished() {
        handler.sendMessage(Message.obtain(handler, MSG_PURCHASE_FINISHED));
    }

    public void notifyPurchaseFailed(int code, String message) {
        handler.sendMessage(Message.obtain(handler, MSG_PURCHASE_FAILED, code, 0, message));
    }

    public void notifyPurchaseCanceled() {
        handler.sendMessage(Message.obtain(handler, MSG_PURCHASE_CANCELED));
    }

    /**
     * Each call creates a new dialog and replaces the stored one, so closeProgress cancels only
     * the most recent dialog.
     */
    public void showProgress(String text) {
        progressDialog = LoadingDialog.create(context, text, 30000L);
        progressDialog.show();
    }

    /**
     * Does nothing if showProgress was never called.
     */
    public void closeProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * A device ID already in preferences skips the init request and goes straight to activate.
     * Otherwise the ID from a successful init response is stored first, so later launches take the
     * short path.
     */
    private void initDevice() {
        final PrefsHelper storage = PrefsHelper.create(context);
        deviceId = storage.getString(Constants.DEVICE_ID);
        if (StringUtil.isEmpty(deviceId)) {
            ServerRequestTask.clientRequest(RequestFactory
                    .createInitRequest(this, context.getPackageName()), new ResponseCallback<InitResponse>() {
                @Override
                public void onResponse(InitResponse initResponse) {
                    if (ResponseUtil.isSuccess(initResponse)) {
                        deviceId = initResponse.getDeviceId();
                        storage.putString(Constants.DEVICE_ID, deviceId);
                        activate();
                    } else {
                        // Going back to NOT_INITIALIZED lets the game call init again.
                        state = State.NOT_INITIALIZED;
                    }
                }
            });
        } else {
            activate();
        }
    }

    /**
     * Second stage of initialization, and the only place state becomes INITIALIZED. On success it
     * records the otherItem and payways flags and, if the server asks for an update, shows the
     * optional update dialog with the app URL.
     */
    private void activate() {
        ServerRequestTask.clientRequest(RequestFactory.createActivateRequest(this), new ResponseCallback<ActivateResponse>() {
            @Override
            public void onResponse(ActivateResponse activateResponse) {
                if (ResponseUtil.isSuccess(activateResponse)) {
                    state = State.INITIALIZED;
                    otherItem = activateResponse.isOtherItem();
                    payways = activateResponse.getPayways();
                    if (activateResponse.getUpdate()) {
                        showUpdateDialog(Constants.UPDATE_FLAG_OPTIONAL,
                                activateResponse.getAppUrl());
                    }
                } else {
                    state = State.NOT_INITIALIZED;
                }
            }
        });
    }

    /**
     * Turns each message code into the matching listener call. Messages are dropped when no
     * purchase has set a listener, and unknown codes are ignored.
     */
    private class PurchaseHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_PURCHASE_FINISHED:
                    if (purchaseListener != null) {
                        purchaseListener.onTransactionSuccessed();
                    }
                    break;
                case MSG_PURCHASE_FAILED:
                    if (purchaseListener != null) {
                        purchaseListener.onTransactionError(msg.arg1, (String) msg.obj);
                    }
                    break;
                case MSG_PURCHASE_CANCELED:
                    if (purchaseListener != null) {
                        purchaseListener.onPurchaseCanceled();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Builds a 280dp-wide DialogView, centred, with 15dp side margins. It sits inside a
     * full-screen, semi-transparent black frame held by a focusable PopupWindow, and this SDK
     * registers itself as the button listener.
     */
    private void showUpdateDialog(final int mandatory, final String appUrl) {
        dialogView = new DialogView(mContext, mandatory, appUrl);
        // 用来设置dialogView的margin
        FrameLayout.LayoutParams dialogViewParams = new FrameLayout.LayoutParams(
                DisplayUtil.dpToPx(mContext, 280), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        dialogViewParams.setMargins(DisplayUtil.dpToPx(mContext, 15), 0,
                DisplayUtil.dpToPx(mContext, 15), 0);
        dialogView.setLayoutParams(dialogViewParams);
        dialogView.setOnDialogButtonClickListener(this);

        FrameLayout containerFrame = new FrameLayout(mContext);
        containerFrame.setBackgroundColor(Color.parseColor("#a5000000"));
        containerFrame.addView(dialogView);
        popupWindow = new PopupWindow(containerFrame, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setBackgroundColor(Color.parseColor("#4f000000"));
        popupWindow.showAtLocation(frameLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Hands the URL to any activity that handles ACTION_VIEW, started from mContext.
     */
    private void openUri(String appUrl) {
        Uri uri = Uri.parse(appUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    /**
     * Update opens the URL and then ends the process. Cancel only dismisses the popup if it is
     * showing, exit ends the process, and any other value is ignored.
     */
    @Override
    public void onDialogButtonClick(int value, String appUrl) {

        switch (value) {
            case Constants.DIALOG_CLICK_UPDATE:
                openUri(appUrl);
                System.exit(0);
                break;
            case Constants.DIALOG_CLICK_CANCEL:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case Constants.DIALOG_CLICK_EXIT:
                System.exit(0);
                break;
        }
    }
}
