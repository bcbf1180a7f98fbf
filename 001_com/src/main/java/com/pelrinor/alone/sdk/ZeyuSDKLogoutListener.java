/*
 * Callback for logout results: success, or failure with a code and message.
 */
package com.pelrinor.alone.sdk;

public interface ZeyuSDKLogoutListener {
    //登出SDK成功
    void onLogoutSuccess();
    
    //登出SDK失败
    void onLogoutFail(int errCode, String errMsg);
}
