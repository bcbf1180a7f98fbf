/*
 * Drives the SDK's calls that open no screen against a fresh SdkServer for each test: init,
 * tryAccountLogin, logout, reportServerLogin and the saved-credential helpers. Before each test
 * ZeyuSDK.URL is pointed at that server and the singleton is reset. The helper methods wrap each
 * asynchronous listener call, write the outcome into initResult or the shared callbacks list, and
 * wait until an outcome appears. Tests that log in call init first, because tryAccountLogin before
 * init fails. A server refusal is set just before the call it should hit.
 */
package com.pelrinor.sdk;

import static com.pelrinor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelrinor.TestSupport;
import com.pelrinor.alone.sdk.ZeyuSDKInitListener;
import com.pelrinor.sdk.object.ZeyuUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.SdkServer;

/**
 * The calls a game makes on com.pelrinor.sdk.ZeyuSDK, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private SdkServer server;
    private ZeyuSDK sdk;
    /**
     * Failure and logout outcomes as text, oldest first. A successful tryAccountLogin adds
     * nothing, so logout can wait for its own outcome to be the first entry; a test then reads
     * index 0.
     */
    private final List<String> callbacks = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new SdkServer();
        // URL is a static field, so it is reassigned to this test's server before the instance is
        // made.
        ZeyuSDK.URL = server.start();
        // Gives getInstance below a new SDK instead of the one an earlier test initialized or
        // logged in; tryAccountLoginBeforeInitFails needs that uninitialized start.
        TestSupport.resetSingleton(ZeyuSDK.class);
        sdk = ZeyuSDK.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The init outcome, where null means onInit was not called;
     * aBlockedActivationInitializesButTellsTheGameNothing relies on that. It is a field so that
     * the lambda in that test can write it.
     */
    private final Boolean[] initResult = new Boolean[1];

    /**
     * Returns the flag that onInit passed; the wait ends only once onInit has set it.
     */
    private boolean init() throws Exception {
        sdk.init(new ZeyuSDKInitListener() {
            @Override
            public void onInit(boolean success) {
                initResult[0] = success;
            }
        });
        waitFor(() -> initResult[0] != null);
        return initResult[0];
    }

    /**
     * Returns the user from onLoginSuccess, or null when onLoginFail wrote a message instead. A
     * cancel records nothing, so only success or failure ends the wait.
     */
    private ZeyuUserInfo tryAccountLogin() throws Exception {
        final ZeyuUserInfo[] user = new ZeyuUserInfo[1];
        sdk.tryAccountLogin(new ZeyuSDKLoginListener() {
            @Override
            public void onLoginSuccess(ZeyuUserInfo userInfo) {
                user[0] = userInfo;
            }

            @Override
            public void onLoginFail(int code, String message) {
                callbacks.add("fail " + code + " " + message);
            }

            @Override
            public void onLoginCanceled() {
            }
        });
        waitFor(() -> user[0] != null || !callbacks.isEmpty());
        return user[0];
    }

    /**
     * Waits for the first entry in callbacks, so it assumes the list was empty before the call.
     */
    private void logout() throws Exception {
        sdk.logout(new ZeyuSDKLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                callbacks.add("logged out");
            }

            @Override
            public void onLogoutFail(int code, String message) {
                callbacks.add("logout failed " + code + " " + message);
            }
        });
        waitFor(() -> !callbacks.isEmpty());
    }

    @Test
    public void initReportsTrueAndTryAccountLoginHandsOverTheUser() throws Exception {
        assertTrue(init());
        assertEquals(ZeyuSDK.State.INITIALIZED, sdk.getState());
        // After init the pay ways come back as one comma-separated string.
        assertEquals("alipay,bankpay,creditpay", sdk.getPayways());

        ZeyuUserInfo user = tryAccountLogin();
        assertTrue(sdk.isLogin());
        // The logged-in user's system account is stored under "temp_account" in the "Zeyu"
        // preferences.
        assertEquals(user.getSystemAccount(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("Zeyu", Context.MODE_PRIVATE).getString("temp_account", null));
        // The login also opened a session on the server, not only in the SDK.
        assertTrue(server.isLoggedIn(user.getId()));
    }

    @Test
    public void initReportsFalseAgainstARefusingServer() throws Exception {
        // The server refuses with 10019 before init is called, so init reports false and the state
        // stays NOT_INITIALIZED.
        server.refuse(10019);
        assertFalse(init());
        assertEquals(ZeyuSDK.State.NOT_INITIALIZED, sdk.getState());
    }

    @Test
    public void aBlockedActivationInitializesButTellsTheGameNothing() throws Exception {
        server.setBlocked(true);
        sdk.init(success -> initResult[0] = success);
        // With activation blocked the SDK still reaches INITIALIZED. settle then lets pending work
        // run, so a late onInit would have set initResult.
        waitFor(() -> sdk.getState() == ZeyuSDK.State.INITIALIZED);
        TestSupport.settle();
        assertNull(initResult[0]);
        assertNull(sdk.getPayways());
    }

    @Test
    public void tryAccountLoginBeforeInitFails() throws Exception {
        assertNull(tryAccountLogin());
        // Without init, login fails with code 1 and "SDK未初始化", and no user is handed over.
        assertEquals("fail 1 SDK未初始化", callbacks.get(0));
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheLogin() throws Exception {
        init();
        ZeyuUserInfo user = tryAccountLogin();
        logout();
        assertEquals("logged out", callbacks.get(0));
        assertFalse(sdk.isLogin());
        assertNull(sdk.getUserInfo());
        // The server's session for that user has ended too.
        assertFalse(server.isLoggedIn(user.getId()));
    }

    @Test
    public void aRefusedLogoutKeepsTheLogin() throws Exception {
        init();
        tryAccountLogin();
        // The refusal is set after login, so only the logout request is refused. The failure
        // carries SdkServer.REFUSED and "refused", and the login stays.
        server.refuse(10005);
        logout();
        assertEquals("logout failed " + SdkServer.REFUSED + " refused", callbacks.get(0));
        assertTrue(sdk.isLogin());
    }

    @Test
    public void aServerLoginReportReachesTheServer() throws Exception {
        init();
        ZeyuUserInfo user = tryAccountLogin();
        sdk.reportServerLogin(12);
        waitFor(() -> !server.serverLogins().isEmpty());
        // The server records the report as user id, a colon, then the server number, here 12.
        assertEquals(user.getId() + ":12", server.serverLogins().get(0));
    }

    @Test
    public void savedCredentialsComeBackAndAreNotKeptAsPlainText() throws Exception {
        init();
        sdk.saveLoginAccount("player_one");
        sdk.savePassword("s3cret!");
        assertEquals("player_one", sdk.getSavedLoginAccount());
        assertEquals("s3cret!", sdk.getSavedPassword());
        String stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Zeyu", Context.MODE_PRIVATE).getAll().toString();
        // The whole preferences dump as text must contain neither the account nor the password, so
        // both are kept in another form. The dump is the failure message.
        assertFalse(stored, stored.contains("player_one") || stored.contains("s3cret!"));

        sdk.clearSavedPassword();
        // After clearing, the saved password reads as an empty string, not null, and the account
        // is kept.
        assertEquals("", sdk.getSavedPassword());
        assertEquals("player_one", sdk.getSavedLoginAccount());
    }
}
