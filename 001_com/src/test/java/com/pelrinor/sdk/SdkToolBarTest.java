/*
 * Tests the floating ToolBar inside a plain game activity. showAndOpenMenu shows the bar, takes
 * the last view in the activity's window manager as the bar, and sends a down and an up touch to
 * its logo so the menu opens. Menu entries are then tapped by label and their dialogs accepted
 * through confirm. Results are checked through toasts, popups, the started intent and the bar's
 * visibility. Each test logs in with tryAccountLogin first, and the forum entry behaves
 * differently for a guest than for an account.
 */
package com.pelrinor.sdk;

import static com.pelrinor.TestSupport.findByText;
import static com.pelrinor.TestSupport.tap;
import static com.pelrinor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelrinor.TestSupport;
import com.pelrinor.sdk.ui.view.ToolBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The floating ToolBar that a game shows: its logo opens the menu, whose entries open the user
 * centre, the forum, the service call and the hide prompt.
 */
public class SdkToolBarTest extends SdkScreenTest {

    /**
     * The activity the bar is shown in; its shadow records the dial intent.
     */
    private Activity game;
    private View bar;

    /** Shows the bar in the game's window and taps its logo, which opens the menu. */
    private void showAndOpenMenu() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ToolBar toolBar = new ToolBar(game, ToolBar.LEFT_TOP);
        toolBar.setZeyuSDKAccountSwitchListener(switchListener);
        toolBar.show();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        // The bar is taken to be the last view added to the game's window manager, the one show
        // added.
        bar = windows.get(windows.size() - 1);
        View logo = TestSupport.find(bar, v -> v instanceof ImageView);
        long now = SystemClock.uptimeMillis();
        // A down and, 10 ms later, an up at the same point make a tap on the logo.
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(findByText(bar, "用户中心").isShown());
    }

    /** Taps OK in the dialog that the menu entry opened. */
    private static void confirm(String message) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle lets the click's work, such as starting the dial or hiding the bar, finish before
        // the test checks it.
        TestSupport.settle();
    }

    @Test
    public void aGuestIsSentToActivateForTheForumAndAnAccountSwitchedToInTheUserCentreGetsIt() throws Exception {
        server.addAccount("player_two", "secret_2", "");
        sdk.tryAccountLogin(loginListener);
        // tryAccountLogin logs in a guest, whose login account is empty.
        assertEquals("login ", awaitCall());
        showAndOpenMenu();
        tap(bar, "论坛");
        // A guest gets this toast from the forum entry instead of a page.
        assertEquals("当前为游客账号，请先激活！", ShadowToast.getTextOfLatestToast());

        tap(bar, "用户中心");
        // The user centre opens as its own screen. The switch made there reaches switchListener,
        // which was set on the bar.
        View centre = root(next());
        tap(centre, "帐号切换");
        fillAccountForm(centre, "player_two", "secret_2");
        assertEquals("switched player_two", awaitCall());

        tap(bar, "论坛");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // After the switch to an account the forum opens in a popup, and the bar is set to GONE.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theServiceEntryDialsTheServiceNumberAndTheHideEntryHidesTheBar() throws Exception {
        sdk.tryAccountLogin(loginListener);
        awaitCall();
        showAndOpenMenu();
        tap(bar, "客服");
        confirm("确定要拨打客服电话？\n010-0000-0000");
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's number is the one the dialog showed, without the dashes.
        assertEquals("tel:01000000000", dial.getDataString());

        tap(bar, "隐藏");
        confirm("确定关闭悬浮图标？\n关闭后下次登录将重新开启");
        // Accepting the hide prompt sets the bar to GONE.
        assertEquals(View.GONE, bar.getVisibility());
    }
}
