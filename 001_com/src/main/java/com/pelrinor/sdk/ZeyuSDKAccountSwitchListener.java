/*
 * Single-method callback that receives the ZeyuUserInfo of the account now in use.
 */
package com.pelrinor.sdk;

import com.pelrinor.sdk.object.ZeyuUserInfo;

public interface ZeyuSDKAccountSwitchListener {
    //用户切换了帐号
    void onAccountSwitched(ZeyuUserInfo userInfo);
}
