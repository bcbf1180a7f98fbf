/*
 * Tests the login screen that ZeyuSDK.login opens, and the register, guest-play and
 * forgotten-password screens reached from it. Fields are found by hint text and buttons by label.
 * The first screen is built with open and each later one with next, from the intent the SDK
 * started. The game's login callbacks are read in order with awaitCall. The server's accounts,
 * sent codes and sessions are checked afterwards, and SdkScreenTest has already initialized the
 * SDK.
 */
package com.pelrinor.sdk;

import static com.pelrinor.TestSupport.field;
import static com.pelrinor.TestSupport.findByText;
import static com.pelrinor.TestSupport.tap;
import static com.pelrinor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.pelrinor.TestSupport;
import com.pelrinor.sdk.ui.activity.ContainerActivity;
import com.pelrinor.sdk.ui.view.ResetPasswordView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SdkServer;

/**
 * ZeyuSDK.login: the login screen and the register, guest play and forgotten password ways that
 * start from it.
 */
public class SdkLoginTest extends SdkScreenTest {

    @Test
    public void anAccountLogsInWithItsPasswordAndNotWithAnother() throws Exception {
        server.addAccount("player_one", "secret_1", "");
        ContainerActivity screen = open(() -> sdk.login(loginListener));
        field(root(screen), "手机号/QQ号/用户名").setText("player_one");
        field(root(screen), "Acme密码").setText("wrong_99");
        tap(root(screen), "登录游戏");
        // A wrong password gives onLoginFail with SdkServer.WRONG_PASSWORD and "帐号或密码错误". The
        // screen stays open, so the same fields can be retried.
        assertEquals("fail " + SdkServer.WRONG_PASSWORD + " 帐号或密码错误", awaitCall());
        assertFalse(screen.isFinishing());

        field(root(screen), "Acme密码").setText("secret_1");
        tap(root(screen), "登录游戏");
        assertEquals("login player_one", awaitCall());
        // Only the successful login finishes the screen.
        assertTrue(screen.isFinishing());
        assertTrue(sdk.isLogin());
    }

    @Test
    public void theBackKeyCancelsTheLogin() throws Exception {
        ContainerActivity screen = open(() -> sdk.login(loginListener));
        // The back key gives onLoginCanceled and finishes the screen without a login.
        screen.onBackPressed();
        assertEquals("canceled", awaitCall());
        assertTrue(screen.isFinishing());
        assertFalse(sdk.isLogin());
    }

    @Test
    public void aNewAccountIsRegisteredLoggedInAndKeptForTheNextLoginButATakenOneIsRefused() throws Exception {
        tap(root(open(() -> sdk.login(loginListener))), "立即注册");
        View register = root(next());
        field(register, "手机号/QQ号/用户名").setText("new_player");
        field(register, "输入6-20位密码").setText("pass_123");
        tap(register, "完成并登录");
        assertEquals("login new_player", awaitCall());
        // Registering saves the account and password, which the next login screen then shows
        // filled in.
        assertEquals("new_player", sdk.getSavedLoginAccount());
        assertEquals("pass_123", sdk.getSavedPassword());

        View again = root(open(() -> sdk.login(loginListener)));
        assertEquals("new_player", field(again, "手机号/QQ号/用户名").getText().toString());
        assertEquals("pass_123", field(again, "Acme密码").getText().toString());

        tap(again, "立即注册");
        register = root(next());
        field(register, "手机号/QQ号/用户名").setText("new_player");
        field(register, "输入6-20位密码").setText("other_12");
        tap(register, "完成并登录");
        // Registering a name the server already holds fails with SdkServer.ACCOUNT_TAKEN.
        assertEquals("fail " + SdkServer.ACCOUNT_TAKEN + " 帐号已存在", awaitCall());
    }

    @Test
    public void guestPlayLogsInWithATemporaryAccountAndKeepsIt() throws Exception {
        tap(root(open(() -> sdk.login(loginListener))), "一键试玩");
        // A guest login reports an empty login account, hence nothing after "login ". Its system
        // account is what gets stored as temp_account.
        assertEquals("login ", awaitCall());
        assertTrue(server.isLoggedIn(lastUser.getId()));
        assertEquals(lastUser.getSystemAccount(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("Zeyu", Context.MODE_PRIVATE).getString("temp_account", null));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToTheBoundPhoneAndAWrongCodeIsRefused() throws Exception {
        server.addAccount("player_one", "old_pass", "13800000001");
        tap(root(open(() -> sdk.login(loginListener))), "忘记密码？");
        View forget = root(next());
        field(forget, "请输入账号").setText("player_one");
        field(forget, "请输入手机号").setText("13800000001");
        tap(forget, "获取验证码");
        // Sending the code is asynchronous, so the test waits until the server holds a code for
        // that phone.
        waitFor(() -> server.codeSentTo("13800000001") != null);

        field(forget, "请输入验证码").setText("000000");
        tap(forget, "确定提交");
        TestSupport.awaitToast("验证码错误");
        TestSupport.settle();
        // A wrong code shows a toast and starts no next screen; settle lets any pending start
        // happen before the check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The right code is the one the server recorded for that phone.
        field(forget, "请输入验证码").setText(server.codeSentTo("13800000001"));
        tap(forget, "确定提交");
        View reset = root(next());
        assertNotNull(findByText(reset, "当前账户：player_one"));
        // The reset screen carries over the account typed on the forgotten-password screen.
        assertEquals("player_one", ((ResetPasswordView) TestSupport.find(reset, v -> v instanceof ResetPasswordView)).getLoginAccount());
        field(reset, "输入6-20位密码").setText("new_pass");
        tap(reset, "完成并登录");
        assertEquals("login player_one", awaitCall());
        // After the reset the old password is refused, so the server's password really changed.
        assertEquals("fail " + SdkServer.WRONG_PASSWORD + " 帐号或密码错误", login("player_one", "old_pass"));
    }
}
