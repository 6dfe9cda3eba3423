package com.calnerex.beidai.borrow;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.ocr.LivenessVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Lending;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Borrowing with the one-step loan form: amount, term, interest, the order and its SMS
 * confirmation, and the checks the form and the stand-in make on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBorrowTest {

    /**
     * The result page quotes the last four digits of this card, 7889.
     */
    private static final String CARD = "6222020200556677889";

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
     * Types the amount with the keyboard up, puts the keyboard away and waits for the interest.
     */
    private void enterAmount(final QuickBorrowActivity form, String yuan) throws Exception {
        // The keyboard comes up before typing and goes down after, in that order.
        keyboardShown(form);
        type(form, R.id.quick_borrow_count_edittext, yuan);
        keyboardHidden(form);
    }

    private static String interest(QuickBorrowActivity form) {
        return ((TextView) form.findViewById(R.id.beidai_total_interest_count)).getText().toString();
    }

    /**
     * Opens the term picker from the term field and takes the newest dialog as the picker. It
     * clicks the row labelled label, failing the test when no row is.
     */
    private static void pickTerm(QuickBorrowActivity form, String label) {
        tap(form, R.id.beidai_borrow_time);
        Dialog picker = latestDialog();
        ViewGroup rows = picker.findViewById(R.id.rv_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tv_label);
            if (text != null && label.contentEquals(text.getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no term " + label);
    }

    /**
     * Fills the form for 5000 yuan over 6 terms, agrees and confirms; returns the order.
     */
    private Lending.Order borrow5000For6Terms(final QuickBorrowActivity form, User user) throws Exception {
        enterAmount(form, "5000");
        // 5000 yuan at the starting term gives 225.00 interest; switching to 6 terms gives 450.00,
        // twice that.
        StandIn.waitFor(() -> "225.00".equals(interest(form)) && form.findViewById(R.id.rl_total_interest).isShown());
        pickTerm(form, "6期");
        StandIn.waitFor(() -> "450.00".equals(interest(form)));
        ((CheckBox) form.findViewById(R.id.cb_protocol)).setChecked(true);
        // With an amount, a term and the agreement in place, confirm is enabled.
        assertTrue(form.findViewById(R.id.btn_confirm).isEnabled());
        // Read before confirming so smsCode waits for the new message rather than an old one.
        String before = screens.lastSms(user.tel);
        tap(form, R.id.btn_confirm);
        screens.smsCode(user.tel, before);
        // The order exists once the code dialog shows, naming the masked phone number.
        StandIn.waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog()).contains("验证码已发送至" + user.maskedTel()));
        // Scans all the store's orders and returns the first one whose uid is this user's.
        for (Lending.Order order : screens.server.getStore().lending.orders.values()) {
            if (order.uid == user.uid) {
                return order;
            }
        }
        throw new AssertionError("no order");
    }

    @Test
    public void applyForALoanWithAmountAndTerm() throws Exception {
        User user = screens.borrower(20000_00, CARD);
        QuickBorrowActivity form = screens.openLoanForm(user);
        assertEquals("最多可借20,000元", ((EditText) form.findViewById(R.id.quick_borrow_count_edittext)).getHint().toString());

        Lending.Order order = borrow5000For6Terms(form, user);
        // 5000 yuan is 5000_00 fen. The order pays to the user's first card and stays CREATED, and
        // no loan exists until the code is entered.
        assertEquals(5000_00, order.principal);
        assertEquals(6, order.terms);
        assertEquals(screens.server.getStore().lending.cardsOf(user).get(0).id, order.cardId);
        assertEquals(Lending.Order.CREATED, order.status);
        assertTrue(user.loans.isEmpty());
    }

    /**
     * The SMS confirmation (job 4) and the result page it leads to (job 6): the lending bank is
     * still paying out, then the loan is in the card.
     */
    @Test
    public void confirmTheLoanWithTheSmsCodeAndSeeItPaidOut() throws Exception {
        User user = screens.borrower(20000_00, CARD);
        QuickBorrowActivity form = screens.openLoanForm(user);
        Lending.Order order = borrow5000For6Terms(form, user);

        // Putting the last code sent to the user into the dialog's field submits it.
        Dialog codeDialog = latestDialog();
        ((EditText) codeDialog.findViewById(R.id.edit_text)).setText(screens.server.getStore().lending.lastSmsCode(user.tel));

        final ResultActivity result = screens.follow(form, ResultActivity.class);
        assertTrue(form.isFinishing());
        assertEquals("loan", result.getIntent().getStringExtra("type"));
        // The result page is opened for this very order.
        assertEquals(order.id, result.getIntent().getStringExtra("order_id"));
        assertEquals(1, user.loans.size());
        Loan loan = user.loans.get(0);
        assertEquals(5000_00, loan.principal);
        assertEquals(6, loan.terms);
        // The loan takes 5,000 off the 20,000 line, leaving 15,000.
        assertEquals(15000_00, user.creditLeft());

        StandIn.waitFor(() -> texts(result).contains("放款银行处理中"));
        assertTrue(texts(result).contains("¥5,000.00"));
        // Waits the real payout time, then advances StandIn by 2000, before the page is expected
        // to turn to success.
        Thread.sleep(Lending.PAYOUT_TIME);
        StandIn.advance(2000);
        StandIn.waitFor(() -> texts(result).contains("借款成功"));
        assertTrue(texts(result).contains("借款已转入工商银行(尾号7889)，请注意查收"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndNothingIsLent() throws Exception {
        User user = screens.borrower(20000_00, CARD);
        QuickBorrowActivity form = screens.openLoanForm(user);
        borrow5000For6Terms(form, user);
        String right = screens.server.getStore().lending.lastSmsCode(user.tel);
        // Any six digits other than the right code: 111111 when the right one is 000000, else
        // 000000.
        String wrong = right.equals("000000") ? "111111" : "000000";

        Dialog codeDialog = latestDialog();
        ((EditText) codeDialog.findViewById(R.id.edit_text)).setText(wrong);

        // A wrong code keeps the dialog and the form open, lends nothing and leaves the whole
        // 20,000 line.
        StandIn.waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codeDialog.isShowing());
        assertFalse(form.isFinishing());
        assertTrue(user.loans.isEmpty());
        assertEquals(20000_00, user.creditLeft());
    }

    @Test
    public void anAmountOutOfRangeIsCutOrRefused() throws Exception {
        final User user = screens.borrower(20000_00, CARD);
        final QuickBorrowActivity form = screens.openLoanForm(user);
        final EditText amount = form.findViewById(R.id.quick_borrow_count_edittext);

        // more than the credit line: put back to the most that may be borrowed
        enterAmount(form, "90000");
        // 90000 is more than the 20,000 line, so the field is set back to 20000 and the interest
        // still shows.
        assertEquals("20000", amount.getText().toString());
        StandIn.waitFor(() -> form.findViewById(R.id.rl_total_interest).isShown());

        // less than the smallest loan: the stand-in refuses the terms, the form says why
        enterAmount(form, "100");
        // 100 is below the 500 yuan minimum; the toast quotes the range from 500 up to the line.
        StandIn.waitFor(() -> "借款金额需在500元至20,000元之间".equals(ShadowToast.getTextOfLatestToast()));

        // nothing at all
        enterAmount(form, "0");
        // 0 is refused by the form itself: no interest shows and confirm stays disabled.
        assertEquals("请输入有效借款金额", ShadowToast.getTextOfLatestToast());
        assertFalse(form.findViewById(R.id.rl_total_interest).isShown());
        assertFalse(form.findViewById(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void confirmingWithoutABankCardAsksForOne() throws Exception {
        // No card numbers are given, so the borrower has no card and the form offers to add a
        // receiving account.
        User user = screens.borrower(20000_00);
        final QuickBorrowActivity form = screens.openLoanForm(user);
        enterAmount(form, "3000");
        StandIn.waitFor(() -> form.findViewById(R.id.rl_total_interest).isShown());
        assertTrue(texts(form).contains("添加收款账户"));
        ((CheckBox) form.findViewById(R.id.cb_protocol)).setChecked(true);

        tap(form, R.id.btn_confirm);

        assertEquals("请先添加收款银行卡", ShadowToast.getTextOfLatestToast());
        // Without a card, no order is made for this user.
        assertTrue(screens.server.getStore().lending.orders.values().stream().noneMatch(o -> o.uid == user.uid));
    }

    @Test
    public void aFirstLoanStartsTheFaceCheck() throws Exception {
        User user = screens.borrower(20000_00, CARD);
        // Taking the user out of faceChecked makes confirm lead to the liveness check; camera
        // permission is granted first.
        screens.server.getStore().lending.faceChecked.remove(user.uid);
        shadowOf(screens.app).grantPermissions(android.Manifest.permission.CAMERA);
        final QuickBorrowActivity form = screens.openLoanForm(user);
        enterAmount(form, "3000");
        StandIn.waitFor(() -> form.findViewById(R.id.rl_total_interest).isShown());
        ((CheckBox) form.findViewById(R.id.cb_protocol)).setChecked(true);

        tap(form, R.id.btn_confirm);

        // Confirm leads to the liveness page, and no order is created.
        LivenessVerifyActivity face = screens.follow(form, LivenessVerifyActivity.class);
        assertNotNull(face.findViewById(R.id.tv_start_check));
        assertTrue(screens.server.getStore().lending.orders.values().stream().noneMatch(o -> o.uid == user.uid));
    }
}
