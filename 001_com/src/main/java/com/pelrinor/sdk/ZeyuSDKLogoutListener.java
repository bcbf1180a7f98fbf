/*
 * Receives the logout result: success, or an error code with a message.
 */
package com.pelrinor.sdk;

public interface ZeyuSDKLogoutListener {
    void onLogoutSuccess();

    void onLogoutFail(int errorCode, String errorMessage);
}
