/*
 * Builds the ServerRequest objects that ServerGateway sends. Each create method starts a fresh map
 * from baseParams and passes it through the with* helpers, which add keys to that same map and
 * return it, so one expression builds the whole request. The ZeyuSDK instance supplies the URL,
 * the ids, the context and the current user at the moment the request is built. Each request also
 * fixes the class its JSON answer is parsed into.
 */
package com.pelrinor.alone.sdk.async;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelrinor.alone.sdk.Constants;
import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.support.AppInfo;
import com.pelrinor.alone.sdk.support.DeviceInfoCollector;
import com.pelrinor.alone.sdk.support.Logger;
import com.pelrinor.alone.sdk.support.Md5Util;
import com.pelrinor.sdk.object.ActivateResponse;
import com.pelrinor.sdk.object.AlipayOrderInfo;
import com.pelrinor.sdk.object.InitResponse;
import com.pelrinor.sdk.object.LoginResponse;
import com.pelrinor.sdk.object.UpmpOrderInfo;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.sdk.object.ZeyuUserInfo;

import java.util.HashMap;

/**
 * The stand-alone SDK's requests. Each names its protocol id and carries the device, package and
 * game ids; orders also carry the logged-in user's session and the payment.
 */
public class RequestFactory {

    public static ServerRequest createInitRequest(ZeyuSDK sdk, String packageName) {
        // Only the init request adds the device and app details, through withDevice.
        return new ServerRequest(sdk.getURL(), withDevice(baseParams(sdk, Constants.PROTOCOL_INIT),
                sdk.getContext(), packageName), InitResponse.class);
    }

    public static ServerRequest createActivateRequest(ZeyuSDK sdk) {
        return new ServerRequest(sdk.getURL(),
                baseParams(sdk, Constants.PROTOCOL_REQUEST_UPDATE_INFO), ActivateResponse.class);
    }

    public static ServerRequest createTryAccountLoginRequest(ZeyuSDK sdk) {
        return new ServerRequest(sdk.getURL(),
                baseParams(sdk, Constants.PROTOCOL_TRY_ACCOUNT_LOGIN), LoginResponse.class);
    }

    public static ServerRequest createAlipayOrderRequest(ZeyuSDK sdk, ZeyuPaymentInfo paymentInfo) {
        // withSession runs before withPayment. If the SDK has no user, withSession adds nothing,
        // so the order goes out without a user id or session.
        return new ServerRequest(sdk.getURL(), withPayment(withSession(baseParams(sdk,
                Constants.PROTOCOL_ALIPAY_ORDER_REQUEST), sdk.getUserInfo()), paymentInfo), AlipayOrderInfo.class);
    }

    public static ServerRequest createUpmpOrderRequest(ZeyuSDK sdk, ZeyuPaymentInfo paymentInfo) {
        return new ServerRequest(sdk.getURL(), withPayment(withSession(baseParams(sdk,
                Constants.PROTOCOL_UPMP_ORDER_REQUEST), sdk.getUserInfo()), paymentInfo), UpmpOrderInfo.class);
    }

    private static HashMap<String, Object> baseParams(ZeyuSDK sdk, int protocol) {
        // The three ids are read from the SDK each time a request is built, not cached here.
        return baseParams(protocol, sdk.getDeviceId(), sdk.getPackageId(), sdk.getGameId());
    }

    /**
     * What every request of either SDK carries: its protocol id and the device, package and game
     * ids.
     */
    public static HashMap<String, Object> baseParams(int protocol, String deviceId, int packageId, int gameId) {
        // Each call makes a new map. The with* helpers write into the map they are given, so two
        // requests never share one.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(Constants.PROTOCOL_KEY, protocol);
        params.put(Constants.DEVICE_ID, deviceId);
        params.put(Constants.PACKAGE_ID, packageId);
        params.put(Constants.GAME_ID, gameId);
        return params;
    }

    /** Adds what the device registration sends: the app's package name, device and app. */
    public static HashMap<String, Object> withDevice(HashMap<String, Object> params, Context context, String packageName) {
        params.put(Constants.PACKAGE_NAME, packageName);
        params.put("device_info", DeviceInfoCollector.collect(context));
        // collectAppInfo never throws. If the package lookup fails, it gives an AppInfo with only
        // the fields filled before the failure.
        params.put("app_info", collectAppInfo(context, packageName));
        return params;
    }

    /** Adds the logged-in user's id and session, which requests on the user's behalf need. */
    public static HashMap<String, Object> withSession(HashMap<String, Object> params, ZeyuUserInfo userInfo) {
        // With a null user the map is returned unchanged, and no user or session keys are added.
        if (userInfo != null) {
            params.put(Constants.USER_ID, userInfo.getId());
            params.put(Constants.SESSION_ID, userInfo.getSessionId());
        }
        return params;
    }

    /**
     * paymentInfo is not checked for null, so a null payment throws NullPointerException when the
     * first field is read.
     */
    public static HashMap<String, Object> withPayment(HashMap<String, Object> params, ZeyuPaymentInfo paymentInfo) {
        params.put("server_id", paymentInfo.getServerId());
        params.put("cp_order_id", paymentInfo.getCpOrderId());
        params.put("char_id", paymentInfo.getCharId());
        params.put("amount", paymentInfo.getRequestAmount());
        params.put("ratio", paymentInfo.getRatio());
        params.put("offer", paymentInfo.getOffer());
        params.put("coin_name", paymentInfo.getCoinName());
        return params;
    }

    private static AppInfo collectAppInfo(Context context, String packageName) {
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(packageName);
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_SIGNATURES is needed for packageInfo.signatures to be filled. Without it the
            // signature step below is skipped.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            appInfo.setAppName(String.valueOf(packageManager.getApplicationLabel(packageInfo.applicationInfo)));
            appInfo.setVersion(packageInfo.versionName);
            appInfo.setVersionCode(packageInfo.versionCode);
            // Only the first signing certificate is hashed. A package with no signatures leaves
            // the signature unset.
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                appInfo.setSignature(Md5Util.md5Bytes(packageInfo.signatures[0].toByteArray()));
            }
        } catch (Exception ex) {
            // Any failure is logged and swallowed, such as an unknown package name. The caller
            // still gets the partly filled AppInfo with at least the package name.
            Logger.error(ex);
        }
        return appInfo;
    }

}
