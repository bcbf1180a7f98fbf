package com.pelrinor.sdk;

import static com.pelrinor.TestSupport.field;
import static com.pelrinor.TestSupport.find;
import static com.pelrinor.TestSupport.tap;
import static com.pelrinor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alipay.android.app.sdk.AliPay;
import com.pelrinor.TestSupport;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.sdk.ui.activity.ContainerActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
    /** The game's callbacks, oldest first: "login account", "fail code message", "switched account", ... */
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

    protected final ZeyuSDKAccountSwitchListener switchListener =
            userInfo -> calls.add("switched " + userInfo.getLoginAccount());

    protected final ZeyuSDKPurchaseListener purchaseListener = new ZeyuSDKPurchaseListener() {
        @Override
        public void onTransactionFinished() {
            calls.add("paid " + sdk.getAmount());
        }

        @Override
        public void onTransactionError(int errorCode, String errorMessage) {
            calls.add("error " + errorCode + " " + errorMessage);
        }

        @Override
        public void onPurchaseCanceled() {
            calls.add("pay canceled");
        }
    };

    @Before
    public void startSdk() throws Exception {
        AliPay.answerWith("6001");
        PayActivity.answerWith("cancel");
        TestSupport.installAlipayClient();
        server = new SdkServer();
        ZeyuSDK.URL = server.start();
        initSdk();
    }

    /** A new start of the game: a new SDK instance, initialized. */
    protected void initSdk() throws Exception {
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

    /** The game's purchase call, for 30 of the game's coins a yuan. */
    protected void purchase() {
        sdk.purchase(1, "cp-order-1", 7, 0, 30, 0, "元宝", purchaseListener);
    }

    /** Taps 立即支付 with the Alipay client set to paid, then OK on "支付成功", which closes the screen. */
    protected static void payWithAlipay(ContainerActivity screen) throws Exception {
        AliPay.answerWith("9000");
        tap(root(screen), "立即支付");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("支付成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
    }

    /** The shown form's user name field, then its password field, and its button, which has no text. */
    protected static void fillAccountForm(View root, String loginAccount, String password) {
        field(root, "手机号/QQ号/用户名").setText(loginAccount);
        ((EditText) find(root, v -> v.isShown() && v instanceof EditText && ((EditText) v).getInputType()
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD))).setText(password);
        find(root, v -> v.isShown() && v instanceof Button && ((Button) v).getText().length() == 0).performClick();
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
