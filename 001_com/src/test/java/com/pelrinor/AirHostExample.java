package com.pelrinor;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start: does the AIR host's part under Robolectric (the Android host) and prints what each
 * of the extension's functions returns and every status event it dispatches.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Map<String, FREFunction> functions = new LinkedHashMap<String, FREFunction>();
        functions.put("getCode", new Code());
        functions.put("test", new com.pelrinor.Test());
        functions.put("share", new Share());
        functions.put("sharetofriend", new ShareToFriend());
        FREContext context = new FREContext() {
            @Override
            public Map<String, FREFunction> getFunctions() {
                return functions;
            }

            @Override
            public void dispose() {
            }
        };
        context.setActivity(activity);
        context.setStatusEventListener(new FREContext.StatusEventListener() {
            @Override
            public void onStatusEvent(String code, String level) {
                System.out.println("status event: " + code + " " + level);
            }
        });

        call(context, "test", FREObject.newObject(2), FREObject.newObject(3));
        call(context, "share", FREObject.newObject("Come and play!"));
        call(context, "sharetofriend", FREObject.newObject("Join my game!"));
        call(context, "getCode");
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
