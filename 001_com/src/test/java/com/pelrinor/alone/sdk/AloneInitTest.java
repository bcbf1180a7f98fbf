/*
 * Drives the extension's init function against a local SdkServer and checks the
 * com.pelrinor.alone.sdk.ZeyuSDK state that results. Each case points the static ZeyuSDK.URL at a
 * freshly started server, clears the singleton, and builds a new activity and extension context;
 * the server is stopped after every case. Init answers 1 as soon as it is called, while the
 * server's answers arrive later through the main looper. Cases therefore poll with waitFor and
 * check the device id saved in preferences, the settings the server sent, a refused request, and
 * the update prompt.
 */
package com.pelrinor.alone.sdk;

import static com.pelrinor.TestSupport.findByText;
import static com.pelrinor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.pelrinor.Extension;
import com.pelrinor.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AloneInitTest {

    private SdkServer server;
    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer();
        // URL is static and read by the SDK, so it must point at this case's server before init
        // runs. start returns the address to use.
        ZeyuSDK.URL = server.start();
        TestSupport.resetSingleton(ZeyuSDK.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new Extension().createContext("");
        context.setActivity(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ZeyuSDK callInit() throws Exception {
        FREObject result = context.getFunctions().get("init").call(context, new FREObject[0]);
        // The return value of 1 comes on the call itself, before the SDK reaches INITIALIZED, so
        // callers poll the state afterwards.
        assertEquals(1, result.getAsInt());
        return ZeyuSDK.getInstance(activity);
    }

    private String storedDeviceId() {
        // The device id is kept in the "Zeyu" preferences under "device_id", and these survive a
        // singleton reset.
        return activity.getSharedPreferences("Zeyu", Context.MODE_PRIVATE).getString("device_id", null);
    }

    @Test
    public void initRegistersActivatesAndAStartLaterReusesTheDevice() throws Exception {
        // The SDK should expose these server settings unchanged once initialized.
        server.setPayways("alipay,bankpay");
        server.setOtherItem(true);
        final ZeyuSDK sdk = callInit();
        waitFor(() -> sdk.getState() == ZeyuSDK.State.INITIALIZED);
        assertEquals(sdk.getDeviceId(), storedDeviceId());
        assertEquals("alipay,bankpay", sdk.getPayways());
        assertTrue(sdk.isOtherItem());
        // No update was set on the server, so no popup prompt may appear.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        String deviceId = storedDeviceId();
        // Clearing only the singleton keeps the preferences, as a restart of the app does. The
        // second init must reuse the saved id, so the server counts just one registered device.
        TestSupport.resetSingleton(ZeyuSDK.class);
        final ZeyuSDK restarted = callInit();
        waitFor(() -> restarted.getState() == ZeyuSDK.State.INITIALIZED);
        assertEquals(deviceId, restarted.getDeviceId());
        assertEquals(1, server.registeredDevices());
    }

    @Test
    public void aRefusedActivationLeavesTheSdkUninitialized() throws Exception {
        // Once the device id is saved and the server has answered two requests, the refused
        // request has been answered. settle then lets any late callback run before the state is
        // checked.
        server.refuse(10019);
        ZeyuSDK sdk = callInit();
        waitFor(() -> storedDeviceId() != null && server.requestsServed() == 2);
        TestSupport.settle();
        assertEquals(ZeyuSDK.State.NOT_INITIALIZED, sdk.getState());
    }

    @Test
    public void anUpdateAnswerShowsThePromptWhoseButtonsWork() throws Exception {
        // An update URL in the server's answer makes the SDK show a popup prompt once it is
        // initialized.
        server.setUpdate("https://downloads.example/qqsky.apk");
        final ZeyuSDK sdk = callInit();
        waitFor(() -> sdk.getState() == ZeyuSDK.State.INITIALIZED);
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        // The prompt belongs to the game's window: its root layout params carry the activity decor
        // view's window token.
        assertSame("in the game's window", activity.getWindow().getDecorView().getWindowToken(),
                ((WindowManager.LayoutParams) prompt.getContentView().getRootView().getLayoutParams()).token);
        assertNotNull("the prompt's image", ((ViewGroup) prompt.getContentView()).getChildAt(0).getBackground());

        // The later button only dismisses the prompt.
        findByText(prompt.getContentView(), "以后再说").performClick();
        assertFalse(prompt.isShowing());

        // The update button must end the process with status 0. assertExits traps that exit, so
        // the view intent for the download URL, started before it, can still be checked.
        TestSupport.assertExits(() -> findByText(prompt.getContentView(), "立即更新").performClick());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://downloads.example/qqsky.apk", opened.getDataString());
    }
}
