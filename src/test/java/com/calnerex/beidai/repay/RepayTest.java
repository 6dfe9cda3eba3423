/*
 * Checks repayment from the borrower's side over a loan of 3000.00 in 6 terms made by
 * RepayScreens.borrowerWithLoan. The first term falls due in 5 days unless a test passes another
 * offset. Screens are opened by deep link or reached by tapping rows, and follow picks up each
 * screen that was started. Some tests change the store directly, holding its lock as
 * borrowerWithLoan does, before opening a screen so that the screen loads the changed data.
 */
package com.calnerex.beidai.repay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static com.calnerex.beidai.repay.RepayScreens.tapRow;
import static com.calnerex.beidai.repay.RepayScreens.texts;
import static com.calnerex.beidai.repay.RepayScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Repaying a loan: the bills due from the mine tab, early repayment of a loan's terms, the
 * monthly bills and the repayment records.
 */
@RunWith(RobolectricTestRunner.class)
public class RepayTest {

    private RepayScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new RepayScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void billDueFromTheMineTab() throws Exception {
        screens.borrowerWithLoan(5);
        HomeActivity home = screens.show(HomeActivity.class, new Intent());
        // The third tab is the mine tab, and its repay entry appears only once the tab has loaded.
        home.findViewById(R.id.tab_third).performClick();
        View root = home.getWindow().getDecorView();
        // shown matches only the visible view with this id, since another tab can hold a view with
        // the same id.
        StandIn.waitFor(() -> RepayScreens.shown(root, R.id.tv_load_repay) != null);
        RepayScreens.shown(root, R.id.tv_load_repay).performClick();
        RepayHomeActivity repayHome = screens.follow(home, RepayHomeActivity.class);

        // the first term: 500.00 of principal and 30 days of interest at 0.05% a day
        waitForText(repayHome, "545.00");
        assertTrue(texts(repayHome).toString(), texts(repayHome).contains("本期应还(元)"));
        assertTrue(repayHome.findViewById(R.id.btn_repay).isEnabled());
    }

    @Test
    public void earlyRepayOfALoanFromTheBillsDue() throws Exception {
        screens.borrowerWithLoan(5);
        RepayHomeActivity repayHome = screens.open("beidai://bbd/repay/home", RepayHomeActivity.class);
        waitForText(repayHome, "提前还款");
        tapRow(repayHome, R.id.lv_method, "提前还款");
        RepayListActivity loans = screens.follow(repayHome, RepayListActivity.class);
        // 3,270.00 matches 3000.00 of principal plus 45.00 of interest on each of the 6 terms.
        waitForText(loans, "3,270.00");
        tapRow(loans, R.id.lv_repay, "3,270.00");
        OrderDetailActivity detail = screens.follow(loans, OrderDetailActivity.class);
        waitForText(detail, "共6期，已还0期");

        // the first term is billed and owed in full; the second, repaid early, costs its
        // principal and a fee of 1% of it, its interest waived
        tapRow(detail, R.id.list, "545.00");
        // The total is recomputed after each tap, so the test waits for the exact text rather than
        // asserting at once.
        StandIn.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_money)).getText().toString().equals("共545.00元"));
        tapRow(detail, R.id.list, "505.00");
        StandIn.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_money)).getText().toString().equals("共1050.00元"));
        // Only the second term's 45.00 of interest is waived; the first term keeps its interest.
        assertTrue(texts(detail).contains("为你节省利息45.00元"));
        assertTrue(detail.findViewById(R.id.btn_apply).isEnabled());
    }

    @Test
    public void termsAreRepaidInOrderAndNothingSelectedIsNotRepaid() throws Exception {
        User user = screens.borrowerWithLoan(5);
        OrderDetailActivity detail = screens.open("beidai://bbd/repay/order_detail?order_id=" + screens.orderId(user),
                OrderDetailActivity.class);
        waitForText(detail, "545.00");
        // Picking the second term before the first is refused with a toast and selects nothing.
        tapRow(detail, R.id.list, "505.00");
        assertEquals("请优先还款最近一期账单哦～", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.btn_apply).isEnabled());

        tapRow(detail, R.id.list, "545.00");
        StandIn.waitFor(() -> texts(detail).contains("共545.00元"));
        // A second tap on the same term deselects it, leaving 0.00 and the apply button disabled.
        tapRow(detail, R.id.list, "545.00");
        assertTrue(texts(detail).contains("共0.00元"));
        assertFalse(detail.findViewById(R.id.btn_apply).isEnabled());
    }

    @Test
    public void earlyRepayOfTheNextTermOnceTheFirstIsPaid() throws Exception {
        User user = screens.borrowerWithLoan(5);
        synchronized (screens.server.getStore()) {
            // The server reads the same store, so the change is made under its lock.
            user.loans.get(0).paidTerms = 1;
        }
        OrderDetailActivity detail = screens.open("beidai://bbd/repay/order_detail?order_id=" + screens.orderId(user),
                OrderDetailActivity.class);
        waitForText(detail, "共6期，已还1期");
        // the paid term is not listed: the second term, not billed yet, is the first to repay
        tapRow(detail, R.id.list, "505.00");
        StandIn.waitFor(() -> texts(detail).contains("共505.00元"));
        // With only the 505.00 term selected, apply opens the repay form for that amount.
        detail.findViewById(R.id.btn_apply).performClick();
        RepayActivity form = screens.follow(detail, RepayActivity.class);
        waitForText(form, "505.00");
    }

    @Test
    public void feeRulesOfEarlyRepay() throws Exception {
        User user = screens.borrowerWithLoan(5);
        OrderDetailActivity detail = screens.open("beidai://bbd/repay/order_detail?order_id=" + screens.orderId(user),
                OrderDetailActivity.class);
        waitForText(detail, "共6期，已还0期");
        // The tip icon opens the fee rules dialog, and its close button hides it again.
        detail.findViewById(R.id.iv_reduce_tip).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        assertTrue(StandIn.visibleTexts(rules.getWindow().getDecorView()).contains("提前还款按所还本金的1.00%收取手续费"));
        rules.findViewById(R.id.iv_close).performClick();
        assertFalse(rules.isShowing());
    }

    @Test
    public void monthlyBills() throws Exception {
        // An offset of -3 puts the first due date three days in the past, so the first bill is
        // overdue.
        User user = screens.borrowerWithLoan(-3);
        // Whole days late, counted the same way the expected text is built: milliseconds since the
        // first due date divided by a day, truncated.
        long late = (System.currentTimeMillis() - user.loans.get(0).dueDate(1)) / (24 * 60 * 60 * 1000L);
        RepayHomeActivity repayHome = screens.open("beidai://bbd/repay/home", RepayHomeActivity.class);
        waitForText(repayHome, "每月账单");
        tapRow(repayHome, R.id.lv_method, "每月账单");
        RepayEachMonthActivity months = screens.follow(repayHome, RepayEachMonthActivity.class);
        // six months of bills; the first is overdue: 0.1% of 545.00 a day on top
        StandIn.waitFor(() -> texts(months).contains("已逾期"));
        // Amounts are in hundredths; at 3 days late, 54500 * 3 / 1000 = 163 in integer division,
        // so the bill shows 546.63.
        assertTrue(texts(months).contains(standin.Money.plain(545_00 + 545_00 * late / 1000)));
        assertTrue(texts(months).contains("未出账"));
    }
}
