/*
 * Tests the purchase screens from ZeyuSDK.purchase and fixedPurchase: choosing an amount, the
 * minimum check, and each pay way through to the purchase listener. The pay ways are Alipay,
 * UnionPay for bank and credit cards, and Yeepay's web page. purchaseScreen logs in with
 * tryAccountLogin, then opens the screen that the purchase call starts. The Alipay and UnionPay
 * clients give whatever answer answerWith last set; startSdk sets both before each test. The
 * server's order count shows whether an order was made.
 */
package com.pelrinor.sdk;

import static com.pelrinor.TestSupport.findByText;
import static com.pelrinor.TestSupport.tap;
import static com.pelrinor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.pelrinor.TestSupport;
import com.pelrinor.sdk.ui.activity.ContainerActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * ZeyuSDK.purchase and fixedPurchase: the purchase screens, each pay way to its client and back.
 */
public class SdkPurchaseTest extends SdkScreenTest {

    /**
     * awaitCall takes the login callback out of calls, so afterwards calls holds only purchase
     * callbacks.
     */
    private ContainerActivity purchaseScreen() throws Exception {
        sdk.tryAccountLogin(loginListener);
        awaitCall();
        return open(this::purchase);
    }

    @Test
    public void alipayPaysATypedAmountButNoneBelowTheMinimum() throws Exception {
        ContainerActivity screen = purchaseScreen();
        tap(root(screen), "其它金额");
        EditText otherAmount = (EditText) TestSupport.find(root(screen), v -> v.isShown() && v instanceof EditText);
        otherAmount.setText("5");
        tap(root(screen), "立即支付");
        // 5 is below the 10-yuan minimum: a toast shows, and after settle the server still has no
        // order.
        assertEquals("充值金额最少10元", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        assertEquals(0, server.orderCount());

        otherAmount.setText("77");
        payWithAlipay(screen);
        assertEquals("paid 77", awaitCall());
        // The paid callback reads sdk.getAmount, which is the typed 77.
        assertEquals(77, sdk.getAmount());
    }

    @Test
    public void anUnpaidAlipayPaymentIsCanceled() throws Exception {
        ContainerActivity screen = purchaseScreen();
        tap(root(screen), "30元");
        tap(root(screen), "立即支付");
        // With Alipay left at the answer set in startSdk, the order is still created and the
        // listener gets onPurchaseCanceled.
        assertEquals("pay canceled", awaitCall());
        assertEquals(1, server.orderCount());
    }

    @Test
    public void bankAndCreditCardsHandTheTradeNumberToUnionPayAndShowItsResult() throws Exception {
        // Each row holds the tab, UnionPay's answer, the result dialog's message and the game's
        // callback. A failure reaches the game as error 1 with the dialog's text.
        String[][] cases = {{"银行卡", "success", "支付成功！", "paid 100"}, {"信用卡", "cancel", "用户取消了支付", "pay canceled"},
                {"银行卡", "fail", "支付失败！", "error 1 支付失败！"}};
        for (String[] payCase : cases) {
            PayActivity.answerWith(payCase[1]);
            ContainerActivity screen = purchaseScreen();
            tap(root(screen), payCase[0]);
            tap(root(screen), "100元");
            tap(root(screen), "立即支付");
            // completeUnionPay returns the intent handed to UnionPay, whose "tn" extra must be a
            // non-empty trade number.
            assertFalse(TestSupport.completeUnionPay(screen).getStringExtra("tn").isEmpty());
            AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("支付结果通知", shadowOf(result).getTitle().toString());
            assertEquals(payCase[2], shadowOf(result).getMessage().toString());
            assertEquals(payCase[3], awaitCall());
        }
        // One order per case, including the canceled and the failed one.
        assertEquals(3, server.orderCount());
    }

    @Test
    public void yeepayShowsTheOrdersPageWhoseCloseCallClosesIt() throws Exception {
        // Yeepay is absent while the server's pay ways lack it. initSdk restarts the SDK so that
        // the list from setPayways is read.
        assertNull(findByText(root(purchaseScreen()), "易宝支付"));
        server.setPayways("alipay,yeepay");
        initSdk();
        ContainerActivity screen = purchaseScreen();
        tap(root(screen), "易宝支付");
        tap(root(screen), "50元");
        tap(root(screen), "立即支付");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        WebView page = (WebView) popup.getContentView();
        String html;
        // The page is fetched from the URL the WebView last loaded, to check that it shows the
        // amount and a close button.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("50元") && html.contains("onclick=\"YeePayWebView.close()\""));
        ((HandlerJsBridge) shadowOf(page).getJavascriptInterface("YeePayWebView")).close();
        // Calling close on the YeePayWebView bridge, the call the page's button makes, dismisses
        // the popup.
        waitFor(() -> !popup.isShowing());
    }

    @Test
    public void fixedPurchaseShowsTheGamesAmountAndRatioAndPaysThatAmount() throws Exception {
        sdk.tryAccountLogin(loginListener);
        awaitCall();
        // fixedPurchase shows 600 as the amount and 30 with the coin name as the ratio, and the
        // payment is for those 600.
        ContainerActivity screen = open(() -> sdk.fixedPurchase(1, "cp-order-2", 7, 600, 30, 0, "元宝", purchaseListener));
        assertNotNull(findByText(root(screen), "充值金额：600元"));
        assertNotNull(findByText(root(screen), "充值比例：30元宝/元"));
        payWithAlipay(screen);
        assertEquals("paid 600", awaitCall());
    }

    @Test
    public void eitherPurchaseBeforeInitIsAnErrorAndOpensNoScreen() throws Exception {
        TestSupport.resetSingleton(ZeyuSDK.class);
        sdk = ZeyuSDK.getInstance(RuntimeEnvironment.getApplication());
        purchase();
        sdk.fixedPurchase(1, "cp-order-2", 7, 600, 30, 0, "元宝", purchaseListener);
        assertEquals("error 1 SDK加载错误！", calls.get(0));
        assertEquals("error 1 SDK加载错误！", calls.get(1));
        // On a new, uninitialized SDK both calls fail with error 1 "SDK加载错误！", in call order, and
        // no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
