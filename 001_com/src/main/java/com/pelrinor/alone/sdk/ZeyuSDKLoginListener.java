/*
 * Callback for login results: success with user info, failure with a code and message, or
 * cancellation.
 */
package com.pelrinor.alone.sdk;

import com.pelrinor.sdk.object.ZeyuUserInfo;

public interface ZeyuSDKLoginListener {
    //SDK成功登录
    void onLoginSuccess(ZeyuUserInfo userInfo);
    
    //SDK登录失败
    void onLoginFail(int errCode, String errMsg);

	//用户取消登录
	void onLoginCanceled();
}
