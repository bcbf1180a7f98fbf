package com.pelrinor.sdk;

import static com.pelrinor.TestSupport.field;
import static com.pelrinor.TestSupport.tap;
import static com.pelrinor.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelrinor.TestSupport;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.sdk.ui.activity.ContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.SdkServer;

/**
 * What the full SDK's screen tests share: the server stand-in, an initialized SDK, the game's
 * listeners writing down their calls, and the screens that the game's calls start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkScreenTest {

    protected SdkServer server;
    protected ZeyuSDK sdk;
    /** The game's callbacks, oldest first: "login account", "fail code message", "canceled", ... */
    protected final List<String> calls = new ArrayList<String>();
    protected ZeyuUserInfo lastUser;

    protected final ZeyuSDKLoginListener loginListener = new ZeyuSDKLoginListener() {
        @Override
        public void onLoginSuccess(ZeyuUserInfo userInfo) {
            lastUser = userInfo;
            calls.add("login " + userInfo.getLoginAccount());
        }

        @Override
        public void onLoginFail(int code, String message) {
            calls.add("fail " + code + " " + message);
        }

        @Override
        public void onLoginCanceled() {
            calls.add("canceled");
        }
    };

    @Before
    public void startSdk() throws Exception {
        server = new SdkServer();
        ZeyuSDK.URL = server.start();
        TestSupport.resetSingleton(ZeyuSDK.class);
        sdk = ZeyuSDK.getInstance(RuntimeEnvironment.getApplication());
        sdk.init(success -> calls.add("init " + success));
        waitFor(() -> calls.contains("init true"));
        calls.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen that the game's call starts, built from the intent that it sends. */
    protected static ContainerActivity open(Runnable gameCall) throws Exception {
        gameCall.run();
        return next();
    }

    /** The screen that was started last, once it has been started. */
    protected static ContainerActivity next() throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(ContainerActivity.class, intent[0]).setup().get();
    }

    protected static View root(ContainerActivity screen) {
        return screen.getWindow().getDecorView();
    }

    /** The game's next callback. */
    protected String awaitCall() throws Exception {
        waitFor(() -> !calls.isEmpty());
        return calls.remove(0);
    }

    /** Logs in through the login screen, as a player types it; returns the game's callback. */
    protected String login(String loginAccount, String password) throws Exception {
        View screen = root(open(() -> sdk.login(loginListener)));
        field(screen, "手机号/QQ号/用户名").setText(loginAccount);
        field(screen, "Acme密码").setText(password);
        tap(screen, "登录游戏");
        return awaitCall();
    }
}
