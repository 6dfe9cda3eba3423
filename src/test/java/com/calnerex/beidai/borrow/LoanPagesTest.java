package com.calnerex.beidai.borrow;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.views.PhoneCodeDialog;
import com.minebex.android.hbview.topbar.HBTopbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Loan;
import standin.User;

import static com.calnerex.beidai.borrow.LoanScreens.keyboardHidden;
import static com.calnerex.beidai.borrow.LoanScreens.keyboardShown;
import static com.calnerex.beidai.borrow.LoanScreens.latestDialog;
import static com.calnerex.beidai.borrow.LoanScreens.tap;
import static com.calnerex.beidai.borrow.LoanScreens.texts;
import static com.calnerex.beidai.borrow.LoanScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The other loan pages: the loan product page with the borrow history and one past loan, the
 * separate confirm page, and the partner lender page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanPagesTest {

    private LoanScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new LoanScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * Returns the first row whose visible texts contain text, and fails the test when no row does.
     */
    private static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    @Test
    public void loanProductHistoryAndOnePastLoan() throws Exception {
        User user = screens.borrower(20000_00, "6222020200112200006");
        Loan loan;
        synchronized (screens.server.getStore()) {
            // The loan was taken 40 days ago (40 × 24 × 3600 × 1000 ms) and one of its 3 terms is
            // paid, so it is still being repaid.
            loan = screens.server.getStore().addLoan(user, 2000_00, 3, System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
            loan.paidTerms = 1;
        }
        screens.signIn(user);
        final BeidaiLoanActivity product = screens.show(BeidaiLoanActivity.class,
                screens.routed("beidai://bbd/borrow/minebex_loan", null));
        final String left = standin.Money.grouped(user.creditLeft());
        StandIn.waitFor(() -> texts(product).contains(left));
        assertTrue(texts(product).contains("日利率0.05%"));
        // A loan still being repaid makes the pay-back entry show.
        assertTrue(product.findViewById(R.id.beidai_go_pay_back).isShown());

        ((HBTopbar) product.findViewById(R.id.top_bar)).findViewById(HBTopbar.ID_RIGHT).performClick();
        // The top bar's right button opens the borrow history.
        final BorrowListActivity history = screens.follow(product, BorrowListActivity.class);
        StandIn.waitFor(() -> {
            StandIn.advance(20);
            return texts(history).contains("2,000.00元");
        });
        assertTrue(texts(history).contains("还款中"));
        // Rows are read from the list inside the pull-to-refresh view, not from the wrapper.
        ViewGroup list = ((com.handmark.pulltorefresh.library.AutoLoadMoreListView)
                history.findViewById(R.id.auto_loadmore_listview)).getRefreshableView();
        // Tapping the row's ll view opens the detail of that loan.
        rowShowing(list, "2,000.00元").findViewById(R.id.ll).performClick();

        final BorrowHistoryDetailActivity detail = screens.follow(history, BorrowHistoryDetailActivity.class);
        StandIn.waitFor(() -> {
            StandIn.advance(20);
            return texts(detail).contains("借款期限") && texts(detail).contains("第1期");
        });
        assertTrue(texts(detail).contains("还款中"));
        assertTrue(texts(detail).contains("3期"));
        // every term of the plan shows
        StandIn.waitFor(() -> {
            StandIn.advance(20);
            // The texts are joined with toString, so 第3/3期 is found even when it sits inside a
            // longer text.
            return texts(detail).toString().contains("第3/3期");
        });
        assertTrue(texts(detail).contains(standin.Money.grouped(loan.amountOfTerm(1)) + "元"));
        assertTrue(detail.findViewById(R.id.btn_repay_now).isShown());
    }

    @Test
    public void borrowOnTheSeparateConfirmPage() throws Exception {
        // A 20,000 yuan line with one card, whose bank name the confirm page later shows.
        final User user = screens.borrower(20000_00, "6217000011220000007");
        screens.signIn(user);
        // the form leaves the interest answer (contract and agreements) for the confirm page
        final QuickBorrowActivity form = screens.show(QuickBorrowActivity.class,
                screens.routed("beidai://bbd/borrow/one_step", null));
        final EditText amount = form.findViewById(R.id.quick_borrow_count_edittext);
        StandIn.waitFor(() -> amount.getHint() != null && amount.getHint().toString().startsWith("最多可借")
                && user.tel.equals(OcrUserInfoManager.getOcrUserInfo().tel));
        keyboardShown(form);
        type(form, R.id.quick_borrow_count_edittext, "3000");
        keyboardHidden(form);
        // The form is only run up to the interest; the order itself is placed from the confirm
        // page.
        StandIn.waitFor(() -> form.findViewById(R.id.rl_total_interest).isShown());

        // The confirm page takes the order as extras: money in yuan (3000 here, later kept as
        // 3000_00 fen), the number of terms and the scene code.
        Bundle order = new Bundle();
        order.putLong("money", 3000);
        order.putInt("terms", 3);
        order.putString("consumpScene", "1");
        final QuickBorrowConfirmActivity confirm = screens.show(QuickBorrowConfirmActivity.class,
                new Intent(screens.app, QuickBorrowConfirmActivity.class).putExtras(order));
        StandIn.waitFor(() -> {
            StandIn.advance(20);
            return texts(confirm).contains("建设银行");
        });
        assertTrue(texts(confirm).contains("我已阅读并同意《借款相关协议》"));
        // Confirm stays disabled until the agreement is ticked; tapping the frame around the
        // checkbox ticks it.
        assertFalse(confirm.findViewById(R.id.btn_confirm).isEnabled());
        tap(confirm, R.id.fl_cb_protocol);
        assertTrue(((CheckBox) confirm.findViewById(R.id.cb_protocol)).isChecked());
        // Read before confirming so smsCode waits for the new message.
        String before = screens.lastSms(user.tel);
        tap(confirm, R.id.btn_confirm);

        String code = screens.smsCode(user.tel, before);
        // The code dialog names the masked phone number. Setting the code on its field is enough
        // to move on to the result page.
        StandIn.waitFor(() -> latestDialog() instanceof PhoneCodeDialog && latestDialog().isShowing());
        Dialog codeDialog = latestDialog();
        assertTrue(texts(codeDialog).contains("验证码已发送至" + user.maskedTel()));
        ((EditText) codeDialog.findViewById(R.id.edit_text)).setText(code);

        ResultActivity result = screens.follow(confirm, ResultActivity.class);
        // The confirm page finishes once the result page opens, and the user now holds one 3,000
        // yuan loan over 3 terms.
        assertTrue(confirm.isFinishing());
        assertEquals("loan", result.getIntent().getStringExtra("type"));
        assertEquals(1, user.loans.size());
        assertEquals(3000_00, user.loans.get(0).principal);
        assertEquals(3, user.loans.get(0).terms);
    }

    @Test
    public void takeCreditFromAPartnerLender() throws Exception {
        User user = screens.borrower(20000_00, "6222020200112200008");
        screens.signIn(user);
        // The channel code in the link picks the partner lender.
        final OtherLoanActivity partner = screens.show(OtherLoanActivity.class,
                screens.routed("beidai://bbd/borrow/load_other_channel?channel=LXH", null));
        StandIn.waitFor(() -> texts(partner).contains("蓝信花"));
        assertTrue(texts(partner).contains("最高可借额度(元)"));
        // The partner shows its own line of 12,000, not this user's 20,000.
        assertTrue(texts(partner).contains("12,000"));

        tap(partner, R.id.tv_apply);
        // Applying without the agreement ticked only shows a toast.
        assertEquals("请勾选服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) partner.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(partner, R.id.tv_apply);

        // After agreeing, a dialog shows the granted ¥12,000 and the page turns to its borrow
        // state; the user now has one partner account.
        StandIn.waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog()).contains("¥12,000"));
        StandIn.waitFor(() -> texts(partner).contains("可借额度(元)") && partner.findViewById(R.id.tv_borrow).isShown());
        assertEquals(1, user.partnerAccounts.size());

        latestDialog().findViewById(R.id.tv_borrow_now).performClick();
        // The started intent is only read, not opened: it targets QuickBorrowActivity and carries
        // the channel on.
        Intent next = org.robolectric.Shadows.shadowOf(partner).getNextStartedActivity();
        assertEquals(QuickBorrowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LXH", next.getStringExtra("channel"));
    }
}
