/*
 * Callbacks the game passes to tryAccountLogin to learn the login result.
 */
package com.pelrinor.alone.sdk;

import com.pelrinor.alone.sdk.object.ZeyuUserInfo;

public interface ZeyuSDKLoginListener {

    public void onLoginSuccess(ZeyuUserInfo userInfo);

    public void onLoginFail(int errorCode, String errorDesc);

    public void onLoginCanceled();
}
