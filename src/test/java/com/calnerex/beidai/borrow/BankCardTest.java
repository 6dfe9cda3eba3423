package com.calnerex.beidai.borrow;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.borrow.views.ScrollPicker;
import com.calnerex.beidai.borrow.views.StringPickerDialog;
import com.valsaro.minebex.views.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Lending;
import standin.User;

import static com.calnerex.beidai.borrow.LoanScreens.keyboardHidden;
import static com.calnerex.beidai.borrow.LoanScreens.keyboardShown;
import static com.calnerex.beidai.borrow.LoanScreens.latestDialog;
import static com.calnerex.beidai.borrow.LoanScreens.tap;
import static com.calnerex.beidai.borrow.LoanScreens.texts;
import static com.calnerex.beidai.borrow.LoanScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The receiving bank card of a loan: adding one (checked by the bank, confirmed with an SMS code
 * to the card's phone) and choosing among the user's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    private LoanScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new LoanScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private QuickBorrowActivity formWithAmount(User user) throws Exception {
        final QuickBorrowActivity form = screens.openLoanForm(user);
        // The amount is typed between keyboardShown and keyboardHidden, as a user would type it;
        // the test then waits for the row instead of assuming it is visible.
        keyboardShown(form);
        type(form, R.id.quick_borrow_count_edittext, "3000");
        keyboardHidden(form);
        StandIn.waitFor(() -> form.findViewById(R.id.add_receipt_account_rl).isShown());
        return form;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void addAReceivingCardConfirmedBySms() throws Exception {
        final User user = screens.borrower(20000_00);
        final QuickBorrowActivity form = formWithAmount(user);
        tap(form, R.id.add_receipt_account_rl);
        final AddReceiptAccountActivity add = screens.follow(form, AddReceiptAccountActivity.class);
        // The holder name is already filled in for the borrower that LoanScreens made.
        assertEquals("张三", text(add, R.id.beidai_card_holder_name));

        // the bank list has come when tapping the bank row opens the picker (a tap while the list
        // loads would ask for it again)
        StandIn.waitFor(() -> {
            // Taps only while no loading dialog is up, and repeats on each pass until the picker
            // shows.
            if (!(latestDialog() instanceof LoadingDialog && latestDialog().isShowing())) {
                tap(add, R.id.rl_bank_container);
            }
            return latestDialog() instanceof StringPickerDialog && latestDialog().isShowing();
        });
        Dialog picker = latestDialog();
        ScrollPicker wheel = picker.findViewById(R.id.wheel);
        // The picker starts on this bank, and pressing done keeps it.
        assertEquals("工商银行", wheel.getSelectedString());
        picker.findViewById(R.id.tv_done).performClick();
        // a cancelled picker keeps the bank chosen before
        tap(add, R.id.rl_bank_container);
        latestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("工商银行", text(add, R.id.beidai_card_bank_name));
        type(add, R.id.beidai_card_number_et, "6222020200998877665");
        // The field groups the number in fours as it is typed, so these 19 digits become four
        // groups of four and a last group of three.
        assertEquals("6222 0202 0099 8877 665", text(add, R.id.beidai_card_number_et));
        tap(add, R.id.btn_next_step);

        PhoneVerificationActivity verify = screens.follow(add, PhoneVerificationActivity.class);
        type(verify, R.id.et_phone_number, user.tel);
        // Read before asking for the code, so smsCode can wait for a message newer than this one.
        String before = screens.lastSms(user.tel);
        tap(verify, R.id.beidai_get_verification_code);
        String code = screens.smsCode(user.tel, before);
        // The SMS names the card's last four digits, 7665 of 6222020200998877665.
        assertTrue(screens.lastSms(user.tel).contains("尾号7665"));
        type(verify, R.id.et_verification_code, code);
        tap(verify, R.id.btn_next_step);

        // Confirming closes both the verification screen and the add screen, and the form then
        // shows the new card.
        StandIn.waitFor(verify::isFinishing);
        assertTrue(add.isFinishing());
        assertEquals("工商银行", text(form, R.id.beidai_add_receipt_account));
        assertEquals("尾号7665 储蓄卡", text(form, R.id.tv_card_number));
        List<Lending.Card> cards = screens.server.getStore().lending.cardsOf(user);
        assertEquals(1, cards.size());
        // The store keeps the number without the display spaces, together with the phone the code
        // was sent to.
        assertEquals("6222020200998877665", cards.get(0).number);
        assertEquals(user.tel, cards.get(0).mobile);
    }

    @Test
    public void chooseAmongTheUsersCards() throws Exception {
        User user = screens.borrower(20000_00, "6222020200112200001", "6217000011220000002");
        final QuickBorrowActivity form = formWithAmount(user);
        assertEquals("建设银行", text(form, R.id.beidai_add_receipt_account));
        tap(form, R.id.add_receipt_account_rl);
        final SelectReceiptAccountActivity pick = screens.follow(form, SelectReceiptAccountActivity.class);
        // The list screen is opened with a title extra.
        assertEquals("选择收款账户", pick.getIntent().getStringExtra("title"));

        final ViewGroup list = pick.findViewById(R.id.rc_card);
        StandIn.waitFor(() -> {
            // Advances the clock by 20 ms on each pass so the list's posted work runs.
            StandIn.advance(20);
            return texts(pick).contains("工商银行") && texts(pick).contains("建设银行");
        });
        assertTrue(texts(pick).contains("尾号0001 储蓄卡"));
        View icbc = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.beidai_select_account_title);
            // Finds the row by its bank title and clicks its card container, the view that takes
            // the choice.
            if (name != null && "工商银行".contentEquals(name.getText())) {
                icbc = row.findViewById(R.id.rl_bank_card);
            }
        }
        icbc.performClick();

        assertTrue(pick.isFinishing());
        assertEquals("工商银行", text(form, R.id.beidai_add_receipt_account));
        // The form now shows the chosen card, whose number 6222020200112200001 ends in 0001.
        assertEquals("尾号0001 储蓄卡", text(form, R.id.tv_card_number));
    }
}
