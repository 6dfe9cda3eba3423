package com.calnerex.beidai.borrow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Insets;
import android.view.WindowInsets;
import android.widget.EditText;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.User;

/**
 * What the loan tests do as the user and as the phone: sign a borrower in, open and follow
 * screens, type, tap, read the SMS the stand-in sent, bring the keyboard up and down.
 */
class LoanScreens extends Screens {

    LoanScreens() throws Exception {
        OcrUserInfoManager.clear();
    }

    /**
     * A new account with a credit line of limit fen that passed the identity and face checks,
     * with a debit card of each given number.
     */
    User borrower(long limit, String... cards) {
        synchronized (server.getStore()) {
            User user = newUser("1370000");
            user.realName = "张三";
            user.idNo = "110101199001011234";
            user.ocrVerified = true;
            user.authStatus = User.AUTH_PASSED;
            user.creditLimit = limit;
            for (String card : cards) {
                user.bankCards.add(card);
            }
            server.getStore().lending.faceChecked.add(user.uid);
            return user;
        }
    }

    /**
     * Signs user in on this device, as a login leaves it: the session stored.
     */
    void signIn(User user) {
        storeSession(user.tel);
    }

    static List<String> texts(Dialog dialog) {
        return StandIn.visibleTexts(dialog.getWindow().getDecorView());
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The soft keyboard comes up over the screen, as the window's IME insets tell.
     */
    static void keyboardShown(Activity screen) {
        screen.findViewById(android.R.id.content).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 800))
                .setVisible(WindowInsets.Type.ime(), true).build());
    }

    static void keyboardHidden(Activity screen) {
        screen.findViewById(android.R.id.content).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.NONE)
                .setVisible(WindowInsets.Type.ime(), false).build());
    }

    /**
     * The code in the last SMS the stand-in sent to tel, once one newer than before came.
     */
    String smsCode(String tel, String before) throws Exception {
        StandIn.waitFor(() -> {
            String sms = server.getStore().lending.lastSms(tel);
            return sms != null && !sms.equals(before);
        });
        return server.getStore().lending.lastSmsCode(tel);
    }

    String lastSms(String tel) {
        return server.getStore().lending.lastSms(tel);
    }

    @Override
    public void close() {
        super.close();
        OcrUserInfoManager.clear();
    }

    /**
     * Opens the loan form as the borrow home does and waits for the apply check.
     */
    QuickBorrowActivity openLoanForm(final User user) throws Exception {
        signIn(user);
        final QuickBorrowActivity form = show(QuickBorrowActivity.class, routed("beidai://bbd/borrow/one_step", null));
        final EditText amount = form.findViewById(com.calnerex.beidai.R.id.quick_borrow_count_edittext);
        StandIn.waitFor(() -> amount.getHint() != null && amount.getHint().toString().startsWith("最多可借")
                && user.tel.equals(OcrUserInfoManager.getOcrUserInfo().tel));
        return form;
    }
}
