package com.pelrinor.sdk.object;

import java.io.Serializable;

/**
 * An account whose owner proved, with the code sent to its phone, that they may reset its
 * password. Travels to the reset screen as an intent extra.
 */
public class BindUserInfo implements Serializable {

    private final String loginAccount;
    private final String mobile;
    private final String verifyCode;

    public BindUserInfo(String loginAccount, String mobile, String verifyCode) {
        this.loginAccount = loginAccount;
        this.mobile = mobile;
        this.verifyCode = verifyCode;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * The phone number the code was sent to, which the server checks the code against.
     */
    public String getVerifyToken() {
        return mobile;
    }

}
