/*
 * Receives the login result: user info, an error code and message, or cancellation.
 */
package com.pelrinor.sdk;

import com.pelrinor.sdk.object.ZeyuUserInfo;

public interface ZeyuSDKLoginListener {
    void onLoginSuccess(ZeyuUserInfo userInfo);

    void onLoginFail(int errorCode, String errorMessage);

    void onLoginCanceled();
}
