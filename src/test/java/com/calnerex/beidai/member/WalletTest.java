/*
 * Checks the wallet screens against amounts set on the server in hundredths. The VIP balance is
 * split into withdrawable and back cash, shells come with red packets and a paged history, and
 * withdrawing has its own checks. walletUser makes and signs in a user numbered by its argument
 * and sets its balance and back cash. text reads a view from the screen's page.
 */
package com.calnerex.beidai.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static com.calnerex.beidai.member.MemberScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member wallet: the VIP balance (bb/mine/vip_balance), shells and red packets (bb/user/shell)
 * and the shell history.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private MemberScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new MemberScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private User walletUser(int n, long balance, long backCash) throws Exception {
        // n fills the last four digits: 1 gives 13200000001.
        String tel = String.format("1320000%04d", n);
        screens.server.getStore().createUser(tel);
        User user = screens.signIn(tel);
        user.balance = balance;
        screens.server.getStore().wallets.of(user).vipBackCash = backCash;
        return user;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) MemberScreens.page(screen).findViewById(id)).getText().toString();
    }

    @Test
    public void balanceShowsItsPartsAndWithdrawingAsksForAlipay() throws Exception {
        walletUser(1, 13107201, 2345);
        Activity balance = screens.open("beidai://bb/mine/vip_balance");
        // 13107201 shows as 131072.01; less 2345 back cash (23.45) leaves 13104856 withdrawable,
        // shown as 131048.56.
        StandIn.waitFor(() -> "131072.01".equals(text(balance, R.id.total_balance)));
        assertEquals("131048.56", text(balance, R.id.available_withdraw_balance));
        assertEquals("23.45", text(balance, R.id.vip_back_cash));

        tap(balance, R.id.available_withdraw_balance_layout);
        // With no payment account bound, withdrawing gives this toast and starts the bind activity
        // the next assert names.
        StandIn.waitFor(() -> "请先绑定支付宝".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(screens.app).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("BindAlipayActivity"));
    }

    @Test
    public void walletShowsShellsTasksAndTheShellHistoryPageByPage() throws Exception {
        User user = walletUser(3, 0, 0);
        // 1250 in red packets shows as 12.50.
        screens.server.getStore().wallets.of(user).redPackets = 1250;
        // Twelve entries of 1 to 12 shells add up to 78, the total the page shows.
        for (int i = 1; i <= 12; i++) {
            screens.server.getStore().wallets.addShells(user, i, "签到 " + i, System.currentTimeMillis());
        }
        Activity wallet = screens.open("beidai://bb/user/shell");
        StandIn.waitFor(() -> "78".equals(text(wallet, R.id.tv_point_num)));
        assertEquals("12.50", text(wallet, R.id.tv_money));
        // The task list has loaded once the daily shake check-in task appears.
        StandIn.waitFor(() -> StandIn.visibleTexts(MemberScreens.page(wallet)).contains("每日摇一摇签到"));

        tap(wallet, R.id.ll_point_detail);
        Activity history = screens.next(wallet);
        ListView list = ((AutoLoadMoreListView) history.findViewById(R.id.lv_point_history)).getRefreshableView();
        StandIn.waitFor(() -> StandIn.visibleTexts(list).contains("签到 12"));
        // Scrolling past the end makes the list load the next page; the wait ends when the adapter
        // behind the header wrapper holds all 12 entries.
        list.scrollListBy(5000);
        StandIn.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 12);
    }

    @Test
    public void withdrawingNeedsRealNameWhenTheAccountIsFlagged() throws Exception {
        User user = walletUser(2, 5000, 0);
        // The flag makes the server ask for real-name checking before a withdrawal.
        screens.server.getStore().wallets.of(user).verifyBeforeWithdraw = true;
        Activity balance = screens.open("beidai://bb/mine/vip_balance");
        // 5000 shows as 50.00.
        StandIn.waitFor(() -> "50.00".equals(text(balance, R.id.total_balance)));

        tap(balance, R.id.available_withdraw_balance_layout);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提现前请先完成实名认证",
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
    }
}
