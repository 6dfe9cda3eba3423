package com.calnerex.beidai.borrow;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.widget.EditText;

import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ApiStandIn;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the loan tests do as the user and as the phone: sign a borrower in, open and follow
 * screens, type, tap, read the SMS the stand-in sent, bring the keyboard up and down.
 */
class LoanScreens {

    private static final AtomicInteger NEXT_TEL = new AtomicInteger(1);

    final ApiStandIn server;
    final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    LoanScreens() throws Exception {
        server = StandIn.start();
        OcrUserInfoManager.clear();
    }

    /**
     * A new account with a credit line of limit fen that passed the identity and face checks,
     * with a debit card of each given number.
     */
    User borrower(long limit, String... cards) {
        synchronized (server.getStore()) {
            User user = server.getStore().createUser(String.format("1370000%04d", NEXT_TEL.getAndIncrement()));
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
        PrefUtils.putString(app, "minebex_pref_session", server.createSession(user.tel));
    }

    <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * The intent of the screen the router opens for url, as a screen of the app opening it would.
     */
    Intent routed(String url, Bundle extras) {
        HBRouter.open(app, url, extras);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + url, intent);
        return intent;
    }

    /**
     * Waits for from to start a screen of class cls and shows it.
     */
    <T extends Activity> T follow(final Activity from, Class<T> cls) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return show(cls, next[0]);
    }

    static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static List<String> texts(Activity screen) {
        return StandIn.visibleTexts(screen.getWindow().getDecorView());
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

    /**
     * Ends the screens the test started and signs out, so the next test starts clean.
     */
    void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        started.clear();
        if (AccountManager.isLogin()) {
            AccountManager.clearAccountInfo();
        }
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
