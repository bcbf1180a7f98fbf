package com.pelrinor;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.pelrinor.alone.sdk.ZeyuSDK;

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

        Extension extension = new Extension();
        extension.initialize();
        FREContext context = extension.createContext("");
        context.setActivity(activity);
        context.setStatusEventListener(new FREContext.StatusEventListener() {
            @Override
            public void onStatusEvent(String code, String level) {
                System.out.println("status event: " + code + " " + level);
            }
        });

        call(context, "init");
        final ZeyuSDK sdk = ZeyuSDK.getInstance(activity);
        TestSupport.waitFor(() -> sdk.getState() == ZeyuSDK.State.INITIALIZED);
        System.out.println("SDK state: " + sdk.getState() + ", device " + sdk.getDeviceId()
                + ", pay ways " + sdk.getPayways());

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
