/*
 * Runs the extension's pay function through the purchase screen it starts, with each pay way
 * answering paid, cancelled or failed, and checks the status events that reach the extension
 * context. Before each case a server is started, the SDK singleton is cleared, the Alipay client
 * is installed, and init is called through the extension and awaited until INITIALIZED. Alipay and
 * UnionPay each answer with whatever answerWith last set. The Alipay case also checks that the
 * session saved by the first purchase's login spares a second login.
 */
package com.pelrinor.alone.sdk;

import static com.pelrinor.TestSupport.findByText;
import static com.pelrinor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.alipay.android.app.sdk.AliPay;
import com.pelrinor.Extension;
import com.pelrinor.TestSupport;
import com.pelrinor.alone.sdk.ui.activity.ContainerActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.SdkServer;

/**
 * AIR's "pay" through the real purchase screen, each pay way paid and unpaid, as far as the status
 * event that reaches the extension's context.
 */
@RunWith(RobolectricTestRunner.class)
public class AlonePurchaseTest {

    private SdkServer server;
    private FREContext context;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new SdkServer();
        ZeyuSDK.URL = server.start();
        TestSupport.resetSingleton(ZeyuSDK.class);
        // Both pay libraries default to an unpaid answer, so a case that sets no answer sees a
        // cancel, not a payment.
        AliPay.answerWith("6001");
        PayActivity.answerWith("cancel");
        // The SDK looks for the Alipay client on the device, so it is installed before any
        // purchase.
        TestSupport.installAlipayClient();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new Extension().createContext("");
        context.setActivity(activity);
        // Each event is kept as its code and level joined by one space, the form every check
        // compares against.
        context.setStatusEventListener((code, level) -> events.add(code + " " + level));
        context.getFunctions().get("init").call(context, new FREObject[0]);
        waitFor(() -> ZeyuSDK.getInstance(activity).getState() == ZeyuSDK.State.INITIALIZED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Zeyu", Context.MODE_PRIVATE);
    }

    /** AIR's pay call, then a tap on "立即支付" in the screen it opens with the given pay way. */
    private ContainerActivity payWith(int amount, int paywayPosition) throws Exception {
        context.getFunctions().get("pay").call(context,
                new FREObject[] {FREObject.newObject(amount), FREObject.newObject(7)});
        // The purchase intent is read from the application's record of started activities, then
        // used to build the screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Constants.ACTION_FIXED_PURCHASE, intent.getAction());
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // The screen must show the requested amount, for example "充值金额：600元" for 600.
        assertTrue(findByText(root, "充值金额：" + amount + "元") != null);
        // Position 0 leaves the pay way the screen starts with, which the Alipay case relies on.
        // Positions 1 and 2 are tapped rows of the pay way list.
        if (paywayPosition > 0) {
            ListView list = (ListView) TestSupport.find(root, v -> v instanceof ListView);
            list.performItemClick(list.getAdapter().getView(paywayPosition, null, list), paywayPosition, 0);
        }
        findByText(root, "立即支付").performClick();
        return screen;
    }

    @Test
    public void alipayPaidReportsTheAmountThenUnpaidReportsACancelWithTheSavedSession() throws Exception {
        AliPay.answerWith("9000");
        payWith(600, 0);
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing();
        });
        assertEquals("支付成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Four requests have been served by now; the message names them, which shows the purchase
        // logged in before ordering.
        assertEquals("init, activate, login, order", 4, server.requestsServed());
        String sessionId = prefs().getString("session_id", "");
        // The login saved a session id, a user id and a temp account, and the second purchase must
        // reuse them.
        assertTrue(!sessionId.isEmpty() && prefs().contains("user_id") && prefs().contains("temp_account"));

        // The success event carrying the amount, "success pay,600", is awaited after the dialog's
        // positive button is tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> events.contains("success pay,600"));

        AliPay.answerWith("6001");
        int served = server.requestsServed();
        payWith(30, 0);
        waitFor(() -> events.contains("cancer pay"));
        // Exactly one more request: the saved session spares a second login, and the session id
        // stays the same.
        assertEquals("no new login: only the order", served + 1, server.requestsServed());
        assertEquals(sessionId, prefs().getString("session_id", ""));
    }

    /**
     * Three purchases in a row through the same pay way row: one paid, one cancelled with a
     * "用户取消了支付" toast, and one failed.
     */
    private void unionPay(int paywayPosition) throws Exception {
        PayActivity.answerWith("success");
        // completeUnionPay runs the UnionPay activity the screen started and delivers its result
        // back to the screen.
        TestSupport.completeUnionPay(payWith(100, paywayPosition));
        waitFor(() -> events.contains("success pay,100"));

        PayActivity.answerWith("cancel");
        TestSupport.completeUnionPay(payWith(50, paywayPosition));
        waitFor(() -> events.contains("cancer pay"));
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());

        PayActivity.answerWith("fail");
        TestSupport.completeUnionPay(payWith(50, paywayPosition));
        waitFor(() -> events.contains("failed pay"));
        // Three events for three purchases shows each purchase dispatched exactly one.
        assertEquals(3, events.size());
    }

    @Test
    public void bankCardPaidReportsTheAmountAndUnpaidReportsACancelOrFailure() throws Exception {
        unionPay(1);
    }

    @Test
    public void creditCardPaidReportsTheAmountAndUnpaidReportsACancelOrFailure() throws Exception {
        unionPay(2);
    }

    @Test
    public void aRefusedLoginIsToldAndNoOrderIsMade() throws Exception {
        // With 10004 refused, the pay tap shows a "refused" toast, no order is made, no session id
        // is saved and no status event is sent.
        server.refuse(10004);
        payWith(100, 0);
        TestSupport.awaitToast("refused");
        assertEquals(0, server.orderCount());
        assertTrue(!prefs().contains("session_id"));
        assertTrue(events.isEmpty());
    }
}
