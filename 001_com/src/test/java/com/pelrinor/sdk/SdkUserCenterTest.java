/*
 * Tests the user centre that ZeyuSDK.showUserCenter opens: password change, phone binding, guest
 * activation, account switch, pay records and the tabs without content. loggedInCentre adds an
 * account to the server, logs in through the login screen and opens the centre with
 * switchListener, so switches come back as "switched ..." calls. Sub-pages show inside the same
 * centre screen, so fields and buttons are looked up again on the same root after each tap.
 * Results are checked through toasts, the centre's labels, the saved credentials and later logins.
 */
package com.pelrinor.sdk;

import static com.pelrinor.TestSupport.awaitToast;
import static com.pelrinor.TestSupport.field;
import static com.pelrinor.TestSupport.find;
import static com.pelrinor.TestSupport.findByText;
import static com.pelrinor.TestSupport.tap;
import static com.pelrinor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrinor.TestSupport;
import com.pelrinor.sdk.ui.activity.ContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SdkServer;

/**
 * ZeyuSDK.showUserCenter after a login: the account page and its sub-pages, the account switch,
 * the pay records and the other tabs.
 */
public class SdkUserCenterTest extends SdkScreenTest {

    /**
     * The login is asserted before the centre opens, so a failed login shows up here.
     */
    private ContainerActivity loggedInCentre(String loginAccount, String password) throws Exception {
        server.addAccount(loginAccount, password, "");
        assertEquals("login " + loginAccount, login(loginAccount, password));
        return open(() -> sdk.showUserCenter(switchListener));
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOneAndThenOnlyTheNewOneLogsIn() throws Exception {
        View centre = root(loggedInCentre("player_one", "secret_1"));
        assertTrue(findByText(centre, "当前账户：player_one").isShown());
        tap(centre, "修改密码");
        field(centre, "现登录密码").setText("wrong_1");
        field(centre, "6-20位新密码").setText("secret_2");
        // The submit button has the same label as the entry that opened this page.
        tap(centre, "修改密码");
        // The answer comes back asynchronously, so the test waits for the toast.
        awaitToast("原密码错误");

        field(centre, "现登录密码").setText("secret_1");
        tap(centre, "修改密码");
        awaitToast("密码修改成功！");
        // A successful change also replaces the saved password.
        assertEquals("secret_2", sdk.getSavedPassword());
        // Afterwards only the new password logs in.
        assertEquals("fail " + SdkServer.WRONG_PASSWORD + " 帐号或密码错误", login("player_one", "secret_1"));
        assertEquals("login player_one", login("player_one", "secret_2"));
    }

    @Test
    public void aPhoneIsBoundWithTheCodeSentToAWellFormedNumberAndTheAccountPageShowsIt() throws Exception {
        View centre = root(loggedInCentre("player_one", "secret_1"));
        assertTrue(findByText(centre, "绑定手机：未绑定").isShown());
        tap(centre, "绑定手机");
        field(centre, "请输入手机号").setText("1380000000");
        tap(centre, "获取验证码");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        TestSupport.settle();
        // A ten-digit number is rejected with a toast and no code is sent; settle lets any pending
        // request run before the check.
        assertNull(server.codeSentTo("1380000000"));

        field(centre, "请输入手机号").setText("13800000002");
        tap(centre, "获取验证码");
        waitFor(() -> server.codeSentTo("13800000002") != null);
        field(centre, "请输入验证码").setText(server.codeSentTo("13800000002"));
        tap(centre, "绑定手机");
        awaitToast("绑定手机成功！");
        // The back button's label ends in two spaces and is matched exactly.
        tap(centre, "返回  ");
        assertTrue(findByText(centre, "绑定手机：13800000002").isShown());

        login("player_one", "secret_1");
        // A new login returns the bound phone in the user info.
        assertEquals("13800000002", lastUser.getPhone());
    }

    @Test
    public void aGuestActivatesTheAccountWhichThenLogsIn() throws Exception {
        tap(root(open(() -> sdk.login(loginListener))), "一键试玩");
        assertEquals("login ", awaitCall());
        View centre = root(open(() -> sdk.showUserCenter(switchListener)));
        // For a guest the centre shows the system account, since the login account is empty.
        assertTrue(findByText(centre, "当前账户：" + lastUser.getSystemAccount()).isShown());
        tap(centre, "立即激活");
        fillAccountForm(centre, "guest_one", "secret_3");
        // Activation is asynchronous, so the test waits until the label shows the new account.
        waitFor(() -> findByText(centre, "当前账户：guest_one") != null);
        assertTrue(findByText(centre, "当前账户：guest_one").isShown());

        assertEquals("login guest_one", login("guest_one", "secret_3"));
    }

    @Test
    public void anAccountSwitchReachesTheGameAndClosesTheUserCentre() throws Exception {
        ContainerActivity centre = loggedInCentre("player_one", "secret_1");
        server.addAccount("player_two", "secret_2", "");
        tap(root(centre), "帐号切换");
        fillAccountForm(root(centre), "player_two", "secret_2");
        assertEquals("switched player_two", awaitCall());
        assertEquals("player_two", sdk.getUserInfo().getLoginAccount());
        assertEquals("player_two", sdk.getSavedLoginAccount());
        assertEquals("secret_2", sdk.getSavedPassword());
        // The switch changes the SDK's user and saved credentials and finishes the centre.
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aPaidOrderShowsInThePayRecords() throws Exception {
        server.addAccount("player_one", "secret_1", "");
        login("player_one", "secret_1");
        ContainerActivity payment = open(this::purchase);
        tap(root(payment), "50元");
        payWithAlipay(payment);
        View centre = root(open(() -> sdk.showUserCenter(switchListener)));
        tap(centre, "充值记录");
        ListView records = (ListView) find(centre, v -> v.isShown() && v instanceof ListView);
        waitFor(() -> records.getAdapter() != null);
        assertEquals(1, records.getAdapter().getCount());
        View row = records.getAdapter().getView(0, null, records);
        // The row's first text view holds the order time as year-month-day hour:minute:second.
        assertTrue(((TextView) find(row, v -> v instanceof TextView)).getText().toString()
                .matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // The row also shows the pay way and the 50-yuan amount.
        assertTrue(findByText(row, "alipay") != null && findByText(row, "50元") != null);
    }

    @Test
    public void theOtherTabsHaveNoContentYetAndBackToGameClosesTheUserCentre() throws Exception {
        ContainerActivity centre = loggedInCentre("player_one", "secret_1");
        tap(root(centre), "更多精品");
        assertTrue(findByText(root(centre), "更多精彩，敬请期待").isShown());
        tap(root(centre), "游戏管理");
        // 更多精品 and 游戏管理 both show the same placeholder text.
        assertTrue(find(root(centre), v -> v.isShown() && v instanceof TextView
                && "更多精彩，敬请期待".equals(((TextView) v).getText().toString())) != null);
        tap(root(centre), "回到游戏");
        // 回到游戏 finishes the centre screen.
        assertTrue(centre.isFinishing());
    }
}
