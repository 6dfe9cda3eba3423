/*
 * Runs the income and withdrawal flows through IncomeScreens. Tests set up earners whose invited
 * friends have or have not borrowed, then sign in and reach the income page. That page counts as
 * loaded once its withdrawable figure appears; applyForm goes one step further, to the withdraw
 * form. Server amounts are in hundredths, so 20_00 shows as 20.00. The longest test plays both
 * sides: the friend enters the user's invitation code, then the user binds Alipay and withdraws.
 */
package com.calnerex.beidai.myincome;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.coupon.CouponActivity;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.myincome.activity.MyIncomeActivity;
import com.calnerex.beidai.myincome.activity.WithdrawActivity;
import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.minebex.member.cashandcoupon.InvitationCodeActivity;
import com.valsaro.minebex.views.loopview.AdLoopAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Earnings;
import standin.User;

import static com.calnerex.beidai.myincome.IncomeScreens.tap;
import static com.calnerex.beidai.myincome.IncomeScreens.texts;
import static com.calnerex.beidai.myincome.IncomeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My income and withdrawals: the income page, applying for a withdrawal to the user's card with
 * an SMS code, the withdraw records, the pending rewards and one withdrawal's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

    private IncomeScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new IncomeScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Signs the user in before opening the page. Waiting for the withdrawable figure to be
     * non-empty makes later reads see the server's data.
     */
    private MyIncomeActivity incomePage(User user) throws Exception {
        screens.signIn(user);
        final MyIncomeActivity income = screens.open("beidai://bbd/mine/my_income", MyIncomeActivity.class);
        StandIn.waitFor(() -> !text(income, R.id.tv_can_withdraw).isEmpty());
        return income;
    }

    /**
     * Taps withdraw on the income page and follows the started screen; the form counts as ready
     * once the current account line has text.
     */
    private WithdrawActivity applyForm(User user) throws Exception {
        MyIncomeActivity income = incomePage(user);
        tap(income, R.id.tv_withdraw);
        final WithdrawActivity apply = screens.follow(WithdrawActivity.class);
        StandIn.waitFor(() -> !text(apply, R.id.tv_current_account).isEmpty());
        return apply;
    }

    @Test
    public void seeMyIncomeAndItsLinks() throws Exception {
        // Two friends who borrowed and one who has not, plus two of the user's own loans: one with
        // all three terms paid, one open. The figures asserted below are what the server's
        // earnings give for this setup.
        User user = screens.earner(2, 1);
        synchronized (screens.server.getStore()) {
            screens.server.getStore().addLoan(user, 3000_00, 3, System.currentTimeMillis()).paidTerms = 3;
            screens.server.getStore().addLoan(user, 2000_00, 3, System.currentTimeMillis());
        }
        MyIncomeActivity income = incomePage(user);

        assertEquals("70.00", text(income, R.id.tv_can_withdraw));
        assertEquals("60.00", text(income, R.id.tv_total_money));
        assertEquals("20.00", text(income, R.id.tv_wait_withdraw));
        assertEquals("50.00", text(income, R.id.tv_total_packet_money));
        assertEquals("20.00", text(income, R.id.tv_wait_withdraw_packet));
        ((View) income.findViewById(R.id.tv_wait_withdraw).getParent()).performClick();
        assertEquals("bbd/mine/wait_withdraw", screens.next().getStringExtra("router_target"));
        ((View) income.findViewById(R.id.tv_coupon_count).getParent()).performClick();
        screens.follow(CouponActivity.class);
    }

    /** The user taps the middle of the view, as a finger does. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // A down and an up 50 ms apart at the view's centre, sent as touch events rather than
        // through performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A friend enters the user's invitation code, reached from the borrow tab's banner for new
     * users: the reward, shown on the mine tab as on the income page, waits for the friend's first
     * loan; the user's 提现 then leads to binding an Alipay account first, and once it is bound to
     * the withdrawal with an SMS code.
     */
    @Test
    public void aFriendsFirstLoanEarnsARewardToWithdraw() throws Exception {
        final User user = screens.earner(0, 0);
        User friend = screens.earner(0, 0);
        screens.signIn(friend);
        HomeActivity friendsHome = screens.show(HomeActivity.class, new Intent());
        tap(friendsHome, R.id.tab_second);
        View[] banner = new View[1];
        // The banner must be shown with a width and its pager must have an adapter, since touch
        // aims at a centre computed from the width.
        StandIn.waitFor(() -> (banner[0] = friendsHome.findViewById(R.id.loop_view_pager1)) != null
                && banner[0].isShown() && banner[0].getWidth() > 0
                && ((ViewPager) ((ViewGroup) banner[0]).getChildAt(0)).getAdapter() != null);
        // the user swipes the turning banner back to a page of the first ad (the one for new users)
        // and taps it; an earlier one, as the current page may still be sliding in
        ViewPager pager = (ViewPager) ((ViewGroup) banner[0]).getChildAt(0);
        AdLoopAdapter ads = (AdLoopAdapter) pager.getAdapter();
        // Subtracting the real position gives the first ad's page, and one real count more steps
        // back a whole cycle. For current item 503 at real position 3 of 4 ads, 503 − 3 − 4 = 496.
        int first = pager.getCurrentItem() - ads.getRealPosition(pager.getCurrentItem()) - ads.getRealCount();
        pager.setCurrentItem(first, false);
        View root = friendsHome.getWindow().getDecorView();
        // Measuring and laying out the window again at its own size settles the pager on the page
        // just set, before the touch is dispatched.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        touch(banner[0]);
        InvitationCodeActivity invitation = screens.follow(InvitationCodeActivity.class);
        type(invitation, R.id.et_invitation_code, "BD" + user.uid);
        tap(invitation, R.id.tv_obtain);
        StandIn.waitFor(invitation::isFinishing);

        screens.signIn(user);
        HomeActivity home = screens.show(HomeActivity.class, new Intent());
        tap(home, R.id.tab_third);
        // Back as the user, the mine tab shows the 20.00 reward. The income page has it as total
        // and pending, with nothing withdrawable, so the withdraw tap gets the over-10-yuan toast.
        StandIn.waitFor(() -> "¥20.00".equals(text(home, R.id.tv_income_invite_money)));
        tap(home, R.id.rl_income_invite);
        MyIncomeActivity income = screens.follow(MyIncomeActivity.class);
        StandIn.waitFor(() -> "20.00".equals(text(income, R.id.tv_total_money)));
        assertEquals("20.00", text(income, R.id.tv_wait_withdraw));
        assertEquals("0.00", text(income, R.id.tv_can_withdraw));
        tap(income, R.id.tv_withdraw);
        assertEquals("超过10元才可以提现哦", ShadowToast.getTextOfLatestToast());

        // the friend's first loan (QuickBorrowTest takes one through the loan form)
        screens.server.getStore().addLoan(friend, 1000_00, 3, System.currentTimeMillis());
        tap(incomePage(user), R.id.tv_withdraw);
        WithdrawActivity bind = screens.follow(WithdrawActivity.class);
        assertTrue(texts(bind).contains("绑定支付宝账号"));
        // Alipay is installed only once the bind screen is up; the SMS code then binds the account
        // and the screen finishes.
        screens.installAlipay("zhangsan@mail.example", "2088102100000004");
        tap(bind, R.id.require_code);
        String bindCode = screens.smsCode(user.tel);
        type(bind, R.id.code, bindCode);
        tap(bind, R.id.confirm);
        StandIn.waitFor(bind::isFinishing);

        WithdrawActivity apply = applyForm(user);
        assertEquals("工商银行(3445)", text(apply, R.id.tv_current_account));
        assertEquals("20.0", text(apply, R.id.et_amt));
        tap(apply, R.id.btn_send_auth_code);
        // smsCode returns the last code sent to the phone, which stays the bind code until the
        // withdrawal code arrives, so the wait is for a different one.
        StandIn.waitFor(() -> !bindCode.equals(screens.smsCode(user.tel)));
        type(apply, R.id.et_code, screens.smsCode(user.tel));
        tap(apply, R.id.btn_apply);

        // Applying opens a detail screen and finishes the form. The server then has nothing
        // withdrawable and one 20_00 withdrawal.
        final WithdrawActivity detail = screens.follow(WithdrawActivity.class);
        assertTrue(apply.isFinishing());
        Earnings.Account account = screens.server.getStore().earnings.of(user);
        assertEquals(0, account.withdrawable());
        assertEquals(20_00, account.withdrawals.get(0).amount);
        StandIn.waitFor(() -> texts(detail).contains("提现申请已提交"));
        assertTrue(texts(detail).contains("20.00元"));
    }

    @Test
    public void recordsPendingRewardsAndADetail() throws Exception {
        // One friend borrowed and one has not. A 20_00 withdrawal dated two payout times back is
        // made on the server before sign-in, so the records should show it as arrived.
        User user = screens.earner(1, 1);
        synchronized (screens.server.getStore()) {
            user.alipay = "zhangsan@mail.example";
            Earnings earnings = screens.server.getStore().earnings;
            earnings.withdraw(user, 20_00, screens.server.getStore().lending.cardsOf(user).get(0),
                    System.currentTimeMillis() - 2 * Earnings.PAYOUT_TIME);
        }
        MyIncomeActivity income = incomePage(user);
        income.findViewById(5).performClick();
        final WithdrawActivity records = screens.follow(WithdrawActivity.class);
        StandIn.waitFor(() -> texts(records).contains("20.00元"));
        assertTrue(texts(records).contains("已到账"));

        ListView list = ((AutoLoadMoreListView) records.findViewById(R.id.auto_loadmore_listview)).getRefreshableView();
        // List positions count header views, so the first record sits at getHeaderViewsCount.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        final WithdrawActivity detail = screens.follow(WithdrawActivity.class);
        StandIn.waitFor(() -> texts(detail).contains("提现成功"));
        assertTrue(texts(detail).contains("提现详情"));
        assertTrue(texts(detail).contains("工商银行(3445)"));

        // The pending screen lists the reward still waiting on a friend's first loan, at 20.00.
        final WithdrawActivity pending = screens.open("beidai://bbd/mine/wait_withdraw", WithdrawActivity.class);
        StandIn.waitFor(() -> texts(pending).contains("待好友首次借款"));
        assertTrue(texts(pending).contains("20.00"));
    }

    @Test
    public void theWithdrawalChecks() throws Exception {
        // Two friends who borrowed give 40_00 withdrawable, as the last assertion expects. So 60
        // exceeds the balance, and the toast is checked at once, with no wait on the server.
        final User user = screens.earner(2, 0);
        user.alipay = "zhangsan@mail.example";
        WithdrawActivity apply = applyForm(user);
        type(apply, R.id.et_code, "123456");

        type(apply, R.id.et_amt, "60");
        tap(apply, R.id.btn_apply);
        assertEquals("提现金额不能大于您的余额", ShadowToast.getTextOfLatestToast());

        type(apply, R.id.et_amt, "20");
        tap(apply, R.id.btn_send_auth_code);
        String code = screens.smsCode(user.tel);
        // The typed code always differs from the one sent. The refusal leaves the form open and
        // the balance unchanged at 40_00.
        type(apply, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(apply, R.id.btn_apply);
        StandIn.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        assertEquals(40_00, screens.server.getStore().earnings.of(user).withdrawable());
    }
}
