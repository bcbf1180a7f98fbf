/*
 * Builds views of both SDK packages directly on a plain Robolectric activity and checks them
 * through Robolectric shadows and TestSupport's view-tree search, with no screen of either SDK
 * involved. Web views are driven by calling their WebViewClient and their script bridge directly.
 * Each case starts with the com.pelrinor.sdk.ZeyuSDK singleton cleared, so no user is loaded.
 */
package com.pelrinor;

import static com.pelrinor.TestSupport.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.pelrinor.alone.sdk.ui.components.PayWaySelectors;
import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.sdk.object.ZeyuPaymentInfo;
import com.pelrinor.sdk.ui.components.progress.ProgressView;
import com.pelrinor.sdk.ui.components.textview.FloatTextView;
import com.pelrinor.sdk.ui.view.WebView;
import com.pelrinor.sdk.ui.view.payment.PaywayButtonGroup;
import com.pelrinor.sdk.ui.view.user.BindPhoneView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Views of both SDKs as no screen of theirs builds them yet: the web page views, a view shown as
 * a window, views inflated from a layout, phone binding with no user loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // This is the com.pelrinor.sdk ZeyuSDK, not the alone one. Clearing its instance makes
        // getInstance build a new instance with no user info, which the phone binding case depends
        // on.
        TestSupport.resetSingleton(ZeyuSDK.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens a page, then follows a link on its host, which loads in place, and one elsewhere,
     * which goes to the browser; then the page's script sends a command through the bridge.
     */
    private void openAndFollowLinks(View view, Runnable open, String bridgeMethod) throws Exception {
        // The page is the first android.webkit.WebView found in the tree, which may be the view
        // itself. It is found before open runs, so the same page is checked afterwards.
        android.webkit.WebView page = (android.webkit.WebView) TestSupport.find(view,
                v -> v instanceof android.webkit.WebView);
        open.run();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A URL on the same host as the opened page is loaded in place, so it becomes the last
        // loaded URL.
        client.shouldOverrideUrlLoading(page, "https://portal.example/next");
        assertEquals("https://portal.example/next", shadowOf(page).getLastLoadedUrl());
        // A URL on another host must not load in place. The last loaded URL stays the earlier one,
        // and an ACTION_VIEW intent for the new URL is started instead.
        client.shouldOverrideUrlLoading(page, "https://elsewhere.example/");
        assertEquals("https://portal.example/next", shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/", browser.getDataString());

        // The bridge is registered under the name "android". Its method name differs between the
        // two SDKs, so the caller passes it in.
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        Method command = bridge.getClass().getMethod(bridgeMethod, String.class);
        // Without @JavascriptInterface, page scripts could not reach the method on current Android
        // versions. Checking the annotation therefore proves a script can actually call it.
        assertTrue(command.isAnnotationPresent(JavascriptInterface.class));
        command.setAccessible(true);
        // Calling the method the way a page script would sends "pay_finish", which should reach
        // the view's command listener.
        command.invoke(bridge, "pay_finish");
    }

    @Test
    public void theWebViewsKeepTheirBridgeToTheOpenedHostWhoseScriptsReachIt() throws Exception {
        // Both views report into this one list, so the final check expects "pay_finish" twice,
        // once from each view.
        final List<String> commands = new ArrayList<String>();
        final WebView sdkView = new WebView(activity);
        sdkView.setOnJSCommandListener(commands::add);
        openAndFollowLinks(sdkView, () -> sdkView.load("https://portal.example/pay"), "postCommand");

        final com.pelrinor.alone.sdk.ui.view.WebView aloneView = new com.pelrinor.alone.sdk.ui.view.WebView(activity);
        aloneView.setOnJSCommandListener(commands::add);
        openAndFollowLinks(aloneView, () -> aloneView.load("https://portal.example/pay"), "onJsCommand");
        assertEquals("[pay_finish, pay_finish]", commands.toString());
    }

    @Test
    public void aWindowViewIsAWindowOfTheActivity() {
        ProgressView progress = new ProgressView(activity);
        progress.showMessage("...");
        // A view shown as a window must carry the activity window's token in its WindowManager
        // layout params. It is closed afterwards.
        assertSame(activity.getWindow().getAttributes().token,
                ((WindowManager.LayoutParams) progress.getLayoutParams()).token);
        progress.close();
    }

    @Test
    public void viewsInflatedFromALayoutAreBuilt() {
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // An empty attribute set calls the same constructors that layout inflation would. The
        // float text view gets no left drawable, and the button group starts with no buttons.
        assertNull(new FloatTextView(activity, attrs).getCompoundDrawables()[0]);
        assertEquals(0, new PaywayButtonGroup(activity, attrs).getChildCount());
    }

    @Test
    public void aPaymentViewOfferingOnlyYeepayIsBuilt() {
        // Only the pay way string "yeepay" given to the view decides which option it shows: here
        // the "易宝支付" label.
        ZeyuPaymentInfo order = new ZeyuPaymentInfo("dev1", 1, 1, 1, "cp-1", 7, 100, 10, 0, "金币", "");
        View view = new com.pelrinor.alone.sdk.ui.view.PaymentView(activity, "yeepay", order);
        assertNotNull(findByText(view, "易宝支付"));
    }

    @Test
    public void aPaywayPickerListsTheKnownPaywaysAndATappedRowReportsItsOwn() {
        final List<String> chosen = new ArrayList<String>();
        // Three pay ways are offered but the list holds two rows, and a picker given smspay alone
        // holds none, so smspay gets no row. Counting rows after that, row 1 is alipay.
        PayWaySelectors picker = new PayWaySelectors(activity, new String[] {"smspay", "bankpay", "alipay"});
        picker.setOnSelectPaywayListener(chosen::add);
        assertNotNull(findByText(picker, "银行卡"));
        ListView rows = (ListView) TestSupport.find(picker, v -> v instanceof ListView);
        assertEquals(2, rows.getAdapter().getCount());
        // performItemClick needs a row view; one taken from the adapter for position 1 is enough
        // to fire the listener with that row's pay way.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        assertEquals("[alipay]", chosen.toString());

        assertEquals(0, ((ListView) TestSupport.find(new PayWaySelectors(activity, new String[] {"smspay"}),
                v -> v instanceof ListView)).getAdapter().getCount());
    }

    @Test
    public void phoneBindingIsBuiltWithNoUserLoaded() {
        // Confirms that the reset in setUp left no user before the view is built from that state.
        assertNull(ZeyuSDK.getInstance(activity).getUserInfo());
        assertNotNull(findByText(new BindPhoneView(activity), "绑定手机"));
    }
}
