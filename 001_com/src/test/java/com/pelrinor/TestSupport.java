package com.pelrinor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrinor.sdk.pay.AlipayHelper;
import com.unionpay.uppay.PayActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * What the tests share: waiting for the SDKs' answers, which come from a worker thread through
 * the main looper, clearing the SDK singletons between tests, and finding views by their text.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for answers that change nothing that can be seen. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the toast with the text. */
    public static void awaitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Puts the Alipay client on the device, as the SDKs look for it. */
    public static void installAlipayClient() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = AlipayHelper.ALIPAY_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    /**
     * Runs the UnionPay screen that the purchase screen started and hands its result back;
     * returns the intent that started it.
     */
    public static Intent completeUnionPay(Activity screen) throws Exception {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && PayActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started[0].intent).setup().get();
        shadowOf(screen).receiveResult(started[0].intent, shadowOf(pay).getResultCode(),
                shadowOf(pay).getResultIntent());
        return started[0].intent;
    }

    /** Forgets the process-wide instance, as a new start of the app does. */
    public static void resetSingleton(Class<?> sdkClass) throws Exception {
        Field instance = sdkClass.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static TextView findByText(View root, final String text) {
        return (TextView) find(root, view -> view instanceof TextView
                && text.equals(((TextView) view).getText().toString()));
    }

    /** Taps the shown control that carries the text, as a user would. */
    public static void tap(View root, final String text) {
        View view = find(root, v -> v.isShown() && v.isClickable() && v instanceof TextView
                && text.equals(((TextView) v).getText().toString()));
        if (view == null) {
            throw new AssertionError("nothing shown reads " + text);
        }
        view.performClick();
    }

    /** The shown input field that has the hint. */
    public static EditText field(View root, final String hint) {
        return (EditText) find(root, v -> v.isShown() && v instanceof EditText
                && hint.equals(String.valueOf(((EditText) v).getHint())));
    }

    /** Runs the action, which must end the process with status 0; System.exit is trapped. */
    @SuppressWarnings("removal")
    public static void assertExits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
            throw new AssertionError("the process did not exit");
        } catch (SecurityException exit) {
            if (!"exit 0".equals(exit.getMessage())) {
                throw new AssertionError(exit.getMessage());
            }
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** The first view, depth first, that matches. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
