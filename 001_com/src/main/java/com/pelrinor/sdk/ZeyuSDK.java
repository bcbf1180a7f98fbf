/*
 * Process-wide SDK entry point that sets up a device and session with a server, then runs login,
 * account switching, purchases and logout for the host app. init reads manifest metadata, reuses
 * or fetches a device id, and then activates. Login, tryAccountLogin and the purchase methods
 * proceed only after activation succeeds, and purchases also need a logged-in user. Screens open
 * by starting ContainerActivity with an action string, and their outcomes come back through the
 * notify methods, which post messages to MessageHandler. The handler updates the shared login
 * state and calls whichever listener the latest request stored.
 */
package com.pelrinor.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.alone.sdk.async.ServerRequestTask;
import com.pelrinor.sdk.api.RequestBuilder;
import com.pelrinor.sdk.api.ResponseCallback;
import com.pelrinor.sdk.crypto.Crypto;
import com.pelrinor.sdk.crypto.DefaultCrypto;
import com.pelrinor.sdk.object.ActivateResponse;
import com.pelrinor.sdk.object.InitResponse;
import com.pelrinor.sdk.object.LoginResponse;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.sdk.ui.ToastHelper;
import com.pelrinor.sdk.ui.activity.ContainerActivity;
import com.pelrinor.alone.sdk.support.ArgumentChecker;
import com.pelrinor.alone.sdk.support.Logger;
import com.pelrinor.alone.sdk.support.MetaDataReader;
import com.pelrinor.alone.sdk.support.PrefsHelper;
import com.pelrinor.alone.sdk.support.StringUtil;
import com.pelrinor.alone.sdk.Constants;
import com.pelrinor.alone.sdk.ZeyuSDKInitListener;

public class ZeyuSDK {

    public static String URL = "https://api.m.gamesdk.example/";

    /**
     * Lazily creates the single instance on the first call and keeps the application context, so
     * no Activity is retained; the context passed on later calls is ignored. The constructor
     * builds a Handler, so the first call must come from a thread with a Looper, and every
     * listener callback then runs on that thread.
     */
    public static ZeyuSDK getInstance(Context context) {
        if (instance == null) {
            instance = new ZeyuSDK(context.getApplicationContext());
        }

        return instance;
    }

    private static ZeyuSDK instance;

    private Context context;

    /**
     * init moves this from NOT_INITIALIZED to INITIALIZING, successful activation sets
     * INITIALIZED, and a failure of either init request sets NOT_INITIALIZED again.
     */
    private State state = State.NOT_INITIALIZED;
    /**
     * Read from preferences or issued by the init request, and also passed to the cipher when the
     * account and password are saved or read back.
     */
    private String deviceId;
    private int packageId;
    private int gameId;

    /**
     * Set true by login or switch messages and cleared only by a successful logout; it gates
     * showUserCenter and both purchase methods.
     */
    private boolean loggedIn;
    private ZeyuUserInfo userInfo;

    /**
     * Each slot holds the listener from the most recent call of its method; a later call replaces
     * it, so earlier callers are not notified.
     */
    private ZeyuSDKInitListener initListener;
    private ZeyuSDKLoginListener loginListener;
    private ZeyuSDKAccountSwitchListener accountSwitchListener;
    private ZeyuSDKPurchaseListener purchaseListener;

    /**
     * Copied from the activation response only when that response is not blocked; otherwise these
     * keep their defaults.
     */
    private boolean otherItem;
    private String payways;
    private int amount;

    /**
     * what codes posted by the notify methods and the init callbacks and dispatched by
     * MessageHandler; for failures, arg1 carries the error code and obj the message.
     */
    private static final int MSG_INIT_SUCCESS = 1;
    private static final int MSG_INIT_FAILED = 2;
    private static final int MSG_LOGIN_SUCCESS = 3;
    private static final int MSG_LOGIN_FAILED = 4;
    private static final int MSG_LOGIN_CANCELED = 5;
    private static final int MSG_SWITCH_SUCCESS = 6;
    private static final int MSG_PURCHASE_FINISHED = 9;
    private static final int MSG_PURCHASE_FAILED = 10;
    private static final int MSG_PURCHASE_CANCELED = 11;

    private MessageHandler messageHandler;
    /**
     * Holds only the indicator from the latest showProgress call, which is the one closeProgress
     * cancels.
     */
    private ToastHelper progressDialog;

    private ZeyuSDK(Context context) {
        this.context = context;
        messageHandler = new MessageHandler();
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
        return userInfo;
    }

    public void setUserInfo(ZeyuUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isOtherItem() {
        return otherItem;
    }


    public String getPayways() {
        return payways;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void makeToast(String content) {
        if (context != null) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A call made during INITIALIZING returns without storing its listener, so only the first
     * caller hears the result. The state is set before any network work starts, which stops a
     * second call from starting another init.
     */
    public void init(ZeyuSDKInitListener initListener) {
        if (state == State.INITIALIZED) {
            initListener.onInit(true);
            return;
        }

        if (state != State.NOT_INITIALIZED) {
            return;
        }

        state = State.INITIALIZING;

        ArgumentChecker.checkArguments(initListener, "ZeyuSDKInitListener");
        // A missing manifest entry keeps the current packageId, which is 0 before the first init,
        // and sets gameId to 0.
        packageId = MetaDataReader.getMetaDataInt(context, "ZEYU_PACKAGE_ID", packageId);
        gameId = MetaDataReader.getMetaDataInt(context, "ZEYU_GAME_ID", 0);

        this.initListener = initListener;
        // The listener is stored before fetchDeviceId because MessageHandler tells it the outcome
        // later, not this method.
        fetchDeviceId();
    }

    /**
     * Fails synchronously with code 1 unless init has completed; otherwise the listener is stored
     * so that the later notifyLogin messages reach it.
     */
    public void login(ZeyuSDKLoginListener loginListener) {
        if (state == State.INITIALIZED) {
            this.loginListener = loginListener;
        } else {
            loginListener.onLoginFail(1, "SDK未初始化");
            return;
        }

        try {
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.setAction("com.pelrinor.sdk.action.login");
            // NEW_TASK is required because the context is the application context, not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
            loginListener.onLoginFail(1, "SDK加载错误！");
        }
    }

    /**
     * Only a logged-in user can open the user center; otherwise a toast is shown and the listener
     * is not stored. A later account switch is reported through notifySwitchSuccess.
     */
    public void showUserCenter(ZeyuSDKAccountSwitchListener accountSwitchListener) {
        if (loggedIn) {
            this.accountSwitchListener = accountSwitchListener;
        } else {
            makeToast("您还没有登录...");
            return;
        }

        try {
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.setAction("com.pelrinor.sdk.action.user_center");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Logs in through a direct server request instead of opening a screen, and shows a progress
     * indicator meanwhile. On success the returned system account is stored under temp_account
     * before login success is posted. A null response counts as a network failure, and so does any
     * exception raised while building or starting the request.
     */
    public void tryAccountLogin(ZeyuSDKLoginListener loginListener) {
        if (state == State.INITIALIZED) {
            showProgress("正在登录 ...");
            this.loginListener = loginListener;
        } else {
            loginListener.onLoginFail(1, "SDK未初始化");
            return;
        }

        try {
            ServerRequestTask.execute(RequestBuilder.buildAccountLoginRequest(getInstance(context)), new ResponseCallback<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse loginResponse) {
                    // The indicator is closed first so it is gone before either outcome is posted.
                    closeProgress();
                    if (ApiResponse.isSuccess(loginResponse)) {
                        PrefsHelper storage = PrefsHelper.create(instance.getContext());
                        storage.putString("temp_account", loginResponse.getUserInfo().getSystemAccount());

                        notifyLoginSuccess(loginResponse.getUserInfo());
                    } else {
                        if (loginResponse != null) {
                            notifyLoginFailed(loginResponse.getCode(), loginResponse.getMessage());
                        } else {
                            notifyLoginFailed(Constants.ERROR_CODE_NETWORK_FAILURE, "网络连接错误，请检查网络连接...");
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
            closeProgress();
            notifyLoginFailed(Constants.ERROR_CODE_NETWORK_FAILURE, "网络连接错误，请检查网络连接...");
        }
    }

    /**
     * Checks run in order: arguments, then init (code 1), then login (code 2), and the listener is
     * stored only after all pass. The method differs from purchase only in the action it sends.
     * The order travels to the screen as the order_info extra, built from the stored device,
     * package and game ids plus the caller's values.
     */
    public void fixedPurchase(int serverId, String cpOrderId, int charId, int requestAmount, int ratio, int offer, String coinName, ZeyuSDKPurchaseListener zeyuSDKPurchaseListener) {
        ArgumentChecker.checkArguments(serverId, "serverId", zeyuSDKPurchaseListener, "ZeyuSDKPurchaseListener");
        if (state != State.INITIALIZED) {
            zeyuSDKPurchaseListener.onTransactionError(1, "SDK加载错误！");
            return;
        }

        if (!loggedIn) {
            zeyuSDKPurchaseListener.onTransactionError(2, "用户帐号还未登录！");
            return;
        }

        this.purchaseListener = zeyuSDKPurchaseListener;
        ZeyuPaymentInfo paymentInfo = new ZeyuPaymentInfo(deviceId, packageId, gameId, serverId, cpOrderId, charId, requestAmount, ratio, offer, coinName, "");

        try {
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.setAction(Constants.ACTION_FIXED_PURCHASE);
            intent.putExtra("order_info", paymentInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
            zeyuSDKPurchaseListener.onTransactionError(1, "SDK加载错误！");
        }
    }

    /**
     * Uses the same checks and order payload as fixedPurchase but opens the screen under the
     * purchase action. The outcome arrives through notifyPurchaseFinished, notifyPurchaseFailed or
     * notifyPurchaseCanceled.
     */
    public void purchase(int serverId, String cpOrderId, int charId, int requestAmount, int ratio, int offer, String coinName, ZeyuSDKPurchaseListener zeyuSDKPurchaseListener) {
        ArgumentChecker.checkArguments(serverId, "serverId", zeyuSDKPurchaseListener, "ZeyuSDKPurchaseListener");
        if (state != State.INITIALIZED) {
            zeyuSDKPurchaseListener.onTransactionError(1, "SDK加载错误！");
            return;
        }

        if (!loggedIn) {
            zeyuSDKPurchaseListener.onTransactionError(2, "用户帐号还未登录！");
            return;
        }

        this.purchaseListener = zeyuSDKPurchaseListener;
        ZeyuPaymentInfo paymentInfo = new ZeyuPaymentInfo(deviceId, packageId, gameId, serverId, cpOrderId, charId, requestAmount, ratio, offer, coinName, "");

        try {
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.setAction("com.pelrinor.sdk.action.purchase");
            intent.putExtra("order_info", paymentInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
            zeyuSDKPurchaseListener.onTransactionError(1, "SDK加载错误！");
        }
    }

    /**
     * Fire-and-forget report with no callback, skipped silently unless init has completed.
     */
    public void reportServerLogin(int serverId) {
        if (state == State.INITIALIZED) {
            ServerRequestTask.execute(RequestBuilder.buildServerLoginRequest(this, serverId));
        }
    }

    /**
     * With a logged-in user, the server is asked to end the session, and local state is cleared
     * only when that succeeds; a failed or null response leaves the user logged in. Without a
     * session the listener hears success at once. A null listener is allowed in every path.
     */
    public void logout(final ZeyuSDKLogoutListener logoutListener) {
        if (loggedIn && userInfo != null) {
            ServerRequestTask.execute(RequestBuilder.buildLogoutRequest(instance, userInfo.getId()), new ResponseCallback<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse response) {
                    if (ApiResponse.isSuccess(response)) {
                        userInfo = null;
                        loggedIn = false;
                        if (logoutListener != null) {
                            logoutListener.onLogoutSuccess();
                        }
                    } else {
                        if (response != null) {
                            if (logoutListener != null) {
                                logoutListener.onLogoutFail(response.getCode(), response.getMessage());
                            }
                        } else {
                            if (logoutListener != null) {
                                logoutListener.onLogoutFail(Constants.ERROR_CODE_NETWORK_FAILURE, "网络连接错误，请检查网络连接...");
                            }
                        }
                    }
                }
            });
        } else {
            if (logoutListener != null) {
                logoutListener.onLogoutSuccess();
            }
        }
    }

    /**
     * Each notify method only posts a message, so it may be called from any thread. The listener
     * runs later on the handler's thread, and for login and switch messages the user info is
     * carried in obj.
     */
    public void notifyLoginSuccess(ZeyuUserInfo userInfo) {
        messageHandler.sendMessage(Message.obtain(messageHandler, MSG_LOGIN_SUCCESS, userInfo));
    }

    public void notifyLoginFailed(int code, String message) {
        messageHandler.sendMessage(Message.obtain(messageHandler, MSG_LOGIN_FAILED, code, 0, message));
    }

    public void notifyLoginCanceled() {
        messageHandler.sendMessage(Message.obtain(messageHandler, MSG_LOGIN_CANCELED));
    }

    public void notifySwitchSuccess(ZeyuUserInfo userInfo) {
        messageHandler.sendMessage(Message.obtain(messageHandler, MSG_SWITCH_SUCCESS, userInfo));
    }

    public void notifyPurchaseFinished() {
        messageHandler.sendMessage(Message.obtain(messageHandler, MSG_PURCHASE_FINISHED));
    }

    public void notifyPurchaseFailed(int code, String message) {
        messageHandler.sendMessage(Message.obtain(messageHandler, MSG_PURCHASE_FAILED, code, 0, message));
    }

    public void notifyPurchaseCanceled() {
        messageHandler.sendMessage(Message.obtain(messageHandler, MSG_PURCHASE_CANCELED));
    }

    /**
     * Reads the account saved by saveLoginAccount and decrypts it with the current device id; any
     * exception yields an empty string.
     */
    public String getSavedLoginAccount() {
        PrefsHelper storage = PrefsHelper.create(context);
        try {
            Crypto crypto = new DefaultCrypto();
            return crypto.decrypt(deviceId, storage.getString("login_account", ""));
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Encrypts with the device id before storing; if that fails, nothing is written and the error
     * is dropped.
     */
    public void saveLoginAccount(String loginAccount) {
        PrefsHelper storage = PrefsHelper.create(context);
        try {
            Crypto crypto = new DefaultCrypto();
            storage.putString("login_account", crypto.encrypt(deviceId, loginAccount));
        } catch (Exception ex) {
        }
    }

    /**
     * Removes only the password entry and leaves the saved login account in place.
     */
    public void clearSavedPassword() {
        PrefsHelper storage = PrefsHelper.create(context);
        storage.remove("password");
    }

    /**
     * Uses the same scheme as getSavedLoginAccount under the password key, and errors return an
     * empty string.
     */
    public String getSavedPassword() {
        PrefsHelper storage = PrefsHelper.create(context);
        try {
            Crypto crypto = new DefaultCrypto();
            return crypto.decrypt(deviceId, storage.getString("password", ""));
        } catch (Exception ex) {
        }
        return "";
    }

    public void savePassword(String password) {
        PrefsHelper storage = PrefsHelper.create(context);
        try {
            Crypto crypto = new DefaultCrypto();
            storage.putString("password", crypto.encrypt(deviceId, password));
        } catch (Exception ex) {
        }
    }

    /**
     * Each call creates and shows a new indicator and replaces the earlier reference.
     */
    public void showProgress(String message) {
        progressDialog = ToastHelper.makeText(context, message, 30000L);
        progressDialog.show();
    }

    public void closeProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    // Requests a device id from the server when none is stored, then activates the SDK.
    private void fetchDeviceId() {
        if (state == State.INITIALIZED) {
            return;
        }

        // The indicator shown here is closed by activate, or by the failure branch below if the
        // init request fails.
        showProgress("加载中，请稍候 ...");

        final PrefsHelper storage = PrefsHelper.create(context);
        deviceId = storage.getString("device_id");
        // A stored id skips the init request. A new id is saved before activation so that later
        // launches reuse it.
        if (StringUtil.isEmpty(deviceId)) {
            ServerRequestTask.execute(RequestBuilder.buildInitRequest(this), new ResponseCallback<InitResponse>() {
                @Override
                public void onResponse(InitResponse initResponse) {
                    if (ApiResponse.isSuccess(initResponse)) {
                        deviceId = initResponse.getDeviceId();
                        storage.putString("device_id", deviceId);

                        activate();
                    } else {
                        closeProgress();
                        // Resetting to NOT_INITIALIZED lets the host call init again after a
                        // failure.
                        state = State.NOT_INITIALIZED;
                        messageHandler.sendMessage(Message.obtain(messageHandler, MSG_INIT_FAILED));
                    }
                }
            });
        } else {
            activate();
        }
    }

    /**
     * Closes the progress indicator first, whatever the outcome. A blocked activation still sets
     * INITIALIZED, so later init calls answer true at once and login and purchases are allowed.
     */
    private void activate() {
        ServerRequestTask.execute(RequestBuilder.buildActivateRequest(this), new ResponseCallback<ActivateResponse>() {
            @Override
            public void onResponse(ActivateResponse activateResponse) {
                closeProgress();

                if (ApiResponse.isSuccess(activateResponse)) {
                    state = State.INITIALIZED;
                    // The init listener is only notified when the activation is not blocked.
                    if (!activateResponse.isBlocked()) {
                        otherItem = activateResponse.isOtherItem();
                        payways = activateResponse.getPayways();
                        messageHandler.sendMessage(Message.obtain(messageHandler, MSG_INIT_SUCCESS));
                    }
                } else {
                    state = State.NOT_INITIALIZED;
                    messageHandler.sendMessage(Message.obtain(messageHandler, MSG_INIT_FAILED));
                }
            }
        });
    }

    public static enum State {
        NOT_INITIALIZED, INITIALIZING, INITIALIZED
    }

    /**
     * Runs every listener callback on the looper of the thread that built it, and holds the only
     * code that sets loggedIn to true.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            ZeyuUserInfo info;
            switch (msg.what) {
                case MSG_INIT_SUCCESS:
                    if (initListener != null) {
                        initListener.onInit(true);
                    }
                    break;
                case MSG_INIT_FAILED:
                    if (initListener != null) {
                        initListener.onInit(false);
                    }
                    break;
                case MSG_LOGIN_SUCCESS:
                    // loggedIn becomes true even when info is null, but the listener hears success
                    // only with non-null info.
                    info = (ZeyuUserInfo) msg.obj;
                    loggedIn = true;
                    userInfo = info;
                    if (loginListener != null && info != null) {
                        loginListener.onLoginSuccess(userInfo);
                    }
                    break;
                case MSG_LOGIN_FAILED:
                    if (loginListener != null) {
                        loginListener.onLoginFail(msg.arg1, (String) msg.obj);
                    }
                    break;
                case MSG_LOGIN_CANCELED:
                    if (loginListener != null) {
                        loginListener.onLoginCanceled();
                    }
                    break;
                case MSG_SWITCH_SUCCESS:
                    // Unlike login, the switch listener is called even when info is null.
                    info = (ZeyuUserInfo) msg.obj;
                    loggedIn = true;
                    userInfo = info;

                    if (accountSwitchListener != null) {
                        accountSwitchListener.onAccountSwitched(info);
                    }

                    break;
                case MSG_PURCHASE_FINISHED:
                    if (purchaseListener != null) {
                        purchaseListener.onTransactionFinished();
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
            }
        }
    }
}
