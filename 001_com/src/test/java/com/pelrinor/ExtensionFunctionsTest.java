/*
 * Calls the extension's functions one at a time through a new context bound to a Robolectric
 * activity. Each case checks what a function returns, or which intent, vibration or process exit
 * it causes. No server is started. Before each case the static GameConst.writenString is emptied,
 * because the getCode and Test cases read it or expect text added to it.
 */
package com.pelrinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionFunctionsTest {

    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new Extension().createContext("");
        context.setActivity(activity);
        // The text lives in a static field, so it would carry over from an earlier case; a
        // contains check could then pass on stale text.
        GameConst.writenString = "";
    }

    /**
     * Invokes the function by the name the extension registers it under, with the context as first
     * argument, the same way the host calls it.
     */
    private FREObject call(String name, FREObject[] args) {
        return context.getFunctions().get(name).call(context, args);
    }

    @Test
    public void getCodeReturnsTheGatheredText() throws Exception {
        GameConst.writenString = "gathered\n";
        assertEquals("gathered\n", call("getCode", new FREObject[0]).getAsString());
    }

    @Test
    public void testAddsItsTwoInts() throws Exception {
        // The class is written out in full as com.pelrinor.Test because the JUnit annotation with
        // the same simple name is imported.
        FREObject sum = new com.pelrinor.Test().call(context,
                new FREObject[] {FREObject.newObject(2), FREObject.newObject(3)});
        assertEquals(5, sum.getAsInt());
    }

    @Test
    public void testCatchesAnArgumentOfTheWrongType() throws Exception {
        // The second argument is a string, so reading it as an int fails. The expected sum of 2
        // shows the function keeps the first value and records the exception's name in
        // GameConst.writenString instead of throwing.
        FREObject sum = new com.pelrinor.Test().call(context,
                new FREObject[] {FREObject.newObject(2), FREObject.newObject("three")});
        assertEquals(2, sum.getAsInt());
        assertTrue(GameConst.writenString.contains("FRETypeMismatchException"));
    }

    @Test
    public void exitEndsTheProcess() {
        // assertExits traps System.exit, so this case fails unless the exit function ends the
        // process with status 0.
        TestSupport.assertExits(() -> call("exit", new FREObject[0]));
    }

    @Test
    public void shockVibratesFor100Milliseconds() {
        new Shock().call(context, new FREObject[0]);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void shareStartsAChooserCarryingTheText() throws Exception {
        call("share", new FREObject[] {FREObject.newObject("come play")});
        // The share goes through a chooser, so the SEND intent carrying the text is nested inside
        // it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("come play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareToFriendStartsAnSmsCarryingTheText() throws Exception {
        call("sharetofriend", new FREObject[] {FREObject.newObject("join me")});
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertEquals("join me", sms.getStringExtra("sms_body"));
    }
}
