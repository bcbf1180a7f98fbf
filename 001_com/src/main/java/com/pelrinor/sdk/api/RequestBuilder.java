/*
 * Builds every ServerRequest the full SDK sends, each pairing the SDK's URL, a parameter map and
 * the response class the answer is parsed into. Every map starts in params from the protocol code
 * and the SDK's device, package and game ids. userParams adds the session of the user the SDK
 * holds, accountParams adds a login account and password, and withPayment adds the order's payment
 * details. Maps are filled when a builder is called, so a user request carries the session held at
 * that moment, and builders using userParams belong after a login.
 */
package com.pelrinor.sdk.api;

import static com.pelrinor.alone.sdk.async.RequestFactory.withPayment;
import static com.pelrinor.alone.sdk.async.RequestFactory.withSession;

import com.pelrinor.alone.sdk.Constants;
import com.pelrinor.alone.sdk.async.RequestFactory;
import com.pelrinor.alone.sdk.async.ServerRequest;
import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.sdk.object.ActivateResponse;
import com.pelrinor.sdk.object.AlipayOrderInfo;
import com.pelrinor.sdk.object.InitResponse;
import com.pelrinor.sdk.object.LoginResponse;
import com.pelrinor.sdk.object.PaymentLogResponse;
import com.pelrinor.sdk.object.UpmpOrderInfo;
import com.pelrinor.sdk.object.YeeOrderInfo;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;

import java.util.HashMap;

/**
 * The full SDK's requests, over the same transport and parameters as the stand-alone SDK's.
 * Requests made on the user's behalf carry the logged-in user's session.
 */
public class RequestBuilder {

    /**
     * Protocol codes defined here; the others used below (init, update info, temporary-account
     * login, Alipay and UnionPay orders) come from Constants.
     */
    public static final int PROTOCOL_LOGIN = 10001;
    public static final int PROTOCOL_REGISTER = 10002;
    public static final int PROTOCOL_GUEST_LOGIN = 10003;
    public static final int PROTOCOL_LOGOUT = 10005;
    public static final int PROTOCOL_SERVER_LOGIN = 10006;
    public static final int PROTOCOL_ACTIVATE_ACCOUNT = 10007;
    public static final int PROTOCOL_YEEPAY_ORDER = 10009;
    public static final int PROTOCOL_PAYMENT_LOG = 10010;
    public static final int PROTOCOL_CHANGE_PASSWORD = 10012;
    public static final int PROTOCOL_BIND_PHONE = 10013;
    public static final int PROTOCOL_SEND_CODE = 10014;
    public static final int PROTOCOL_VERIFY_CODE = 10015;
    public static final int PROTOCOL_RESET_PASSWORD = 10016;

    /**
     * Base parameters of every request; the ids are read from the SDK on each call, so a changed
     * device id shows up in requests built afterwards.
     */
    private static HashMap<String, Object> params(ZeyuSDK sdk, int protocol) {
        return RequestFactory.baseParams(protocol, sdk.getDeviceId(), sdk.getPackageId(), sdk.getGameId());
    }

    /**
     * Base parameters plus the session taken from sdk.getUserInfo() at this call.
     */
    private static HashMap<String, Object> userParams(ZeyuSDK sdk, int protocol) {
        return withSession(params(sdk, protocol), sdk.getUserInfo());
    }

    /**
     * Puts both values into the given map and returns that same map, so it wraps params or
     * userParams; for example, params(sdk, 10001) plus "abc" and "pw" is the login request's body.
     */
    private static HashMap<String, Object> accountParams(HashMap<String, Object> params, String loginAccount, String password) {
        params.put(Constants.LOGIN_ACCOUNT, loginAccount);
        params.put(Constants.PASSWORD, password);
        return params;
    }

    /**
     * The only builder here that also carries device details, added by withDevice from the context
     * and its package name.
     */
    public static ServerRequest buildInitRequest(ZeyuSDK sdk) {
        return new ServerRequest(sdk.getURL(), RequestFactory.withDevice(params(sdk, Constants.PROTOCOL_INIT),
                sdk.getContext(), sdk.getContext().getPackageName()), InitResponse.class);
    }

    /**
     * Uses the update-info protocol, not PROTOCOL_ACTIVATE_ACCOUNT, and sends no session.
     */
    public static ServerRequest buildActivateRequest(ZeyuSDK sdk) {
        return new ServerRequest(sdk.getURL(), params(sdk, Constants.PROTOCOL_REQUEST_UPDATE_INFO), ActivateResponse.class);
    }

    /** Logs in the device's temporary account. */
    public static ServerRequest buildAccountLoginRequest(ZeyuSDK sdk) {
        return new ServerRequest(sdk.getURL(), params(sdk, Constants.PROTOCOL_TRY_ACCOUNT_LOGIN), LoginResponse.class);
    }

    /**
     * Sends only the base parameters and parses a LoginResponse, as the other logins do.
     */
    public static ServerRequest createGuestLoginRequest(ZeyuSDK sdk) {
        return new ServerRequest(sdk.getURL(), params(sdk, PROTOCOL_GUEST_LOGIN), LoginResponse.class);
    }

    public static ServerRequest createLoginRequest(ZeyuSDK sdk, String loginAccount, String password) {
        return new ServerRequest(sdk.getURL(), accountParams(params(sdk, PROTOCOL_LOGIN), loginAccount, password),
                LoginResponse.class);
    }

    /**
     * Same body as createLoginRequest but under PROTOCOL_REGISTER, and it also answers with a
     * LoginResponse.
     */
    public static ServerRequest createRegisterRequest(ZeyuSDK sdk, String loginAccount, String password) {
        return new ServerRequest(sdk.getURL(), accountParams(params(sdk, PROTOCOL_REGISTER), loginAccount, password),
                LoginResponse.class);
    }

    /** Gives the logged-in guest account a login account and password. */
    public static ServerRequest buildActivate(ZeyuSDK sdk, String loginAccount, String password) {
        // Session and account both go in, since the account getting credentials is the logged-in
        // one.
        return new ServerRequest(sdk.getURL(), accountParams(userParams(sdk, PROTOCOL_ACTIVATE_ACCOUNT), loginAccount,
                password), LoginResponse.class);
    }

    public static ServerRequest buildLogoutRequest(ZeyuSDK sdk, int userId) {
        HashMap<String, Object> params = userParams(sdk, PROTOCOL_LOGOUT);
        // The user id goes in explicitly besides the session; the bare ApiResponse gives only a
        // code and message.
        params.put(Constants.USER_ID, userId);
        return new ServerRequest(sdk.getURL(), params, ApiResponse.class);
    }

    /** Tells the server which game server the user entered. */
    public static ServerRequest buildServerLoginRequest(ZeyuSDK sdk, int serverId) {
        HashMap<String, Object> params = userParams(sdk, PROTOCOL_SERVER_LOGIN);
        params.put("server_id", serverId);
        return new ServerRequest(sdk.getURL(), params, ApiResponse.class);
    }

    public static ServerRequest changePassword(ZeyuSDK sdk, String oldPassword, String newPassword) {
        HashMap<String, Object> params = userParams(sdk, PROTOCOL_CHANGE_PASSWORD);
        // Both passwords travel as given, with no check here.
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        return new ServerRequest(sdk.getURL(), params, ApiResponse.class);
    }

    /** Sends a code to the mobile, for the account when one is given; action says what for. */
    public static ServerRequest sendVerifyCode(ZeyuSDK sdk, String mobile, String action, String loginAccount) {
        // Uses userParams, so a session is sent too, unlike verifyCode.
        HashMap<String, Object> params = userParams(sdk, PROTOCOL_SEND_CODE);
        params.put("mobile", mobile);
        params.put("action", action);
        params.put(Constants.LOGIN_ACCOUNT, loginAccount);
        return new ServerRequest(sdk.getURL(), params, ApiResponse.class);
    }

    public static ServerRequest verifyCode(ZeyuSDK sdk, String loginAccount, String code, String action) {
        // No session, so the code can be checked with no user logged in, as in the reset-password
        // path.
        HashMap<String, Object> params = params(sdk, PROTOCOL_VERIFY_CODE);
        params.put(Constants.LOGIN_ACCOUNT, loginAccount);
        params.put("code", code);
        params.put("action", action);
        return new ServerRequest(sdk.getURL(), params, ApiResponse.class);
    }

    /** Binds the mobile to the user ("bind") or unbinds it ("unbind"), with the code sent to it. */
    public static ServerRequest bindPhone(ZeyuSDK sdk, String mobile, String code, String mode) {
        HashMap<String, Object> params = userParams(sdk, PROTOCOL_BIND_PHONE);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("mode", mode);
        return new ServerRequest(sdk.getURL(), params, ApiResponse.class);
    }

    /** Sets a new password for the account whose owner holds the code sent to the token's phone. */
    public static ServerRequest buildResetPasswordRequest(ZeyuSDK sdk, String loginAccount, String password, String code,
            String token, String action) {
        // No session either; account and new password go in first, then the code, and the token
        // travels under the "mobile" key.
        HashMap<String, Object> params = accountParams(params(sdk, PROTOCOL_RESET_PASSWORD), loginAccount, password);
        params.put("code", code);
        params.put("mobile", token);
        params.put("action", action);
        return new ServerRequest(sdk.getURL(), params, ApiResponse.class);
    }

    /** The user's pay records. */
    public static ServerRequest buildPaymentLogRequest(ZeyuSDK sdk) {
        // Only the session parameters; the answer parses into PaymentLogResponse's list.
        return new ServerRequest(sdk.getURL(), userParams(sdk, PROTOCOL_PAYMENT_LOG), PaymentLogResponse.class);
    }

    /**
     * The three order builders differ only in protocol and in the class the answer parses into:
     * AlipayOrderInfo, UpmpOrderInfo or YeeOrderInfo.
     */
    public static ServerRequest createAlipayOrderRequest(ZeyuSDK sdk, ZeyuPaymentInfo paymentInfo) {
        return new ServerRequest(sdk.getURL(), withPayment(userParams(sdk, Constants.PROTOCOL_ALIPAY_ORDER_REQUEST),
                paymentInfo), AlipayOrderInfo.class);
    }

    public static ServerRequest createUpmpOrderRequest(ZeyuSDK sdk, ZeyuPaymentInfo paymentInfo) {
        return new ServerRequest(sdk.getURL(), withPayment(userParams(sdk, Constants.PROTOCOL_UPMP_ORDER_REQUEST),
                paymentInfo), UpmpOrderInfo.class);
    }

    public static ServerRequest createYeepayOrderRequest(ZeyuSDK sdk, ZeyuPaymentInfo paymentInfo) {
        return new ServerRequest(sdk.getURL(), withPayment(userParams(sdk, PROTOCOL_YEEPAY_ORDER), paymentInfo),
                YeeOrderInfo.class);
    }

}
