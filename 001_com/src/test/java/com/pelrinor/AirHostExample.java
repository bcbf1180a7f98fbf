package com.pelrinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.pelrinor.alone.sdk.ZeyuSDK;
import com.pelrinor.alone.sdk.ui.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SdkServer;

/**
 * The start: does the AIR host's part under Robolectric (the Android host), against the SDK
 * server stand-in, and prints what each of the extension's functions returns and every status
 * event it dispatches.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer();
        ZeyuSDK.URL = server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final int[] events = {0};
        Extension extension = new Extension();
        extension.initialize();
        FREContext context = extension.createContext("");
        context.setActivity(activity);
        context.setStatusEventListener(new FREContext.StatusEventListener() {
            @Override
            public void onStatusEvent(String code, String level) {
                System.out.println("status event: " + code + " " + level);
                events[0]++;
            }
        });

        call(context, "init");
        final ZeyuSDK sdk = ZeyuSDK.getInstance(activity);
        TestSupport.waitFor(() -> sdk.getState() == ZeyuSDK.State.INITIALIZED);
        System.out.println("SDK state: " + sdk.getState() + ", device " + sdk.getDeviceId()
                + ", pay ways " + sdk.getPayways());

        // The device has the Alipay client; AIR asks to pay 6 yuan for role 7, and the user taps
        // "立即支付" on the purchase screen the SDK opens.
        TestSupport.installAlipayClient();
        call(context, "pay", FREObject.newObject(6), FREObject.newObject(7));
        Intent purchase = shadowOf(activity.getApplication()).getNextStartedActivity();
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, purchase).setup().get();
        TestSupport.findByText(screen.getWindow().getDecorView(), "立即支付").performClick();
        TestSupport.waitFor(() -> events[0] > 0);

        call(context, "share", FREObject.newObject("Come and play!"));
        call(context, "sharetofriend", FREObject.newObject("Join my game!"));
        call(context, "getCode");
        server.stop();
    }

    private static void call(FREContext context, String name, FREObject... args) throws Exception {
        FREObject result = context.getFunctions().get(name).call(context, args);
        String shown = "null";
        if (result != null) {
            try {
                shown = String.valueOf(result.getAsInt());
            } catch (Exception notAnInt) {
                shown = "\"" + result.getAsString() + "\"";
            }
        }
        System.out.println(name + " returned " + shown);
    }
}
