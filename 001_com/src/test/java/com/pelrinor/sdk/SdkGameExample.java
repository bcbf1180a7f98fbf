/*
 * Runs the SDK the way a game does. It starts SdkServer, points ZeyuSDK.URL at it, calls init,
 * then calls tryAccountLogin from inside onInit and prints each callback. Any of the three login
 * callbacks sets done, and the test waits on it before it stops the server. It asserts nothing.
 */
package com.pelrinor.sdk;

import com.pelrinor.TestSupport;
import com.pelrinor.alone.sdk.ZeyuSDKInitListener;
import com.pelrinor.sdk.object.ZeyuUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SdkServer;

/**
 * The full SDK as a game calls it: init, then tryAccountLogin, printing the callbacks. Runs
 * under Robolectric against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkGameExample {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer();
        ZeyuSDK.URL = server.start();
        final boolean[] done = {false};

        final ZeyuSDK sdk = ZeyuSDK.getInstance(RuntimeEnvironment.getApplication());
        sdk.init(new ZeyuSDKInitListener() {
            @Override
            public void onInit(boolean success) {
                System.out.println("onInit(" + success + ")");
                // Login is attempted whatever success init reported, so the printed login callback
                // shows how either init outcome ends.
                sdk.tryAccountLogin(new ZeyuSDKLoginListener() {
                    @Override
                    public void onLoginSuccess(ZeyuUserInfo userInfo) {
                        System.out.println("onLoginSuccess(" + userInfo + ")");
                        done[0] = true;
                    }

                    @Override
                    public void onLoginFail(int code, String message) {
                        System.out.println("onLoginFail(" + code + ", " + message + ")");
                        done[0] = true;
                    }

                    @Override
                    public void onLoginCanceled() {
                        System.out.println("onLoginCanceled()");
                        done[0] = true;
                    }
                });
            }
        });
        TestSupport.waitFor(() -> done[0]);
        server.stop();
    }
}
