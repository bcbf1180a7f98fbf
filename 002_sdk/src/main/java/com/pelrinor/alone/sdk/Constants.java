/*
 * Shared keys and codes for the SDK: request protocol numbers, manifest meta-data names, storage
 * keys, the purchase intent action, the network-failure error pair, and the update-dialog flags
 * and button values.
 */
package com.pelrinor.alone.sdk;

public class Constants {
    public static final String PROTOCOL_KEY = "protocol";
    /**
     * Protocol codes are sent under the PROTOCOL_KEY field to tell the server which request is
     * being made.
     */
    public static final int PROTOCOL_INIT = 10000;
    public static final int PROTOCOL_TRY_ACCOUNT_LOGIN = 10004;
    public static final int PROTOCOL_ALIPAY_ORDER_REQUEST = 10008;
    public static final int PROTOCOL_UPMP_ORDER_REQUEST = 10011;
    public static final int PROTOCOL_REQUEST_UPDATE_INFO = 10019;
    public static final int YEEPAY_HANDLER_WHAT = 1000111;
    public static final int CODE_SUCCESS = 0;
    /**
     * Manifest meta-data names that ZeyuSDK.init reads to get the game and package IDs.
     */
    public static final String META_GAME_ID = "ZEYU_GAME_ID";
    public static final String META_PACKAGE_ID = "ZEYU_PACKAGE_ID";
    /**
     * DEVICE_ID is the preferences key under which initDevice keeps the server-issued device ID
     * between launches.
     */
    public static final String DEVICE_ID = "device_id";
    public static final String GAME_ID = "game_id";
    public static final String PACKAGE_ID = "package_id";
    public static final String TEMP_ACCOUNT = "temp_account";
    public static final String LAST_ACTIVE_DATE = "last_active_date";
    public static final String USER_ID = "user_id";
    public static final String SYSTEM_ACCOUNT = "system_account";
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String PASSWORD = "password";
    public static final String USER_TYPE = "user_type";
    public static final String SESSION_ID = "session_id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String ACTION_FIXED_PURCHASE = "com.pelrinor.sdk.action.fixed.purchase";
    /**
     * Code and text that tryAccountLogin reports when there is no response or the request throws.
     */
    public static final int ERROR_CODE_NETWORK_FAILURE = 1;
    public static final String ERROR_MESSAGE_NETWORK_FAILURE = "网络连接错误，请稍后重试...";

    public static final String TEST_PK_ID = "010011";

    public static final int LEAST_AMOUNT = 10;

    /**
     * activate only ever passes the optional flag to the update dialog.
     */
    public static final int UPDATE_FLAG_NECESSARY = 1;
    public static final int UPDATE_FLAG_OPTIONAL = 2;
    /**
     * Button values that DialogView hands back to ZeyuSDK.onDialogButtonClick.
     */
    public static final int DIALOG_CLICK_UPDATE = 1;
    public static final int DIALOG_CLICK_CANCEL = 2;
    public static final int DIALOG_CLICK_EXIT = 3;
}
