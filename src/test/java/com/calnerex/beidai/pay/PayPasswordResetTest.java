/*
 * Drives the pay password reset screens as the user would. VerifyActivity is opened through its
 * route and sends an SMS code; the test reads that code from the server's store. A wrong code must
 * show a toast and open nothing. The right code leads to ModifyPwdActivity, where the new password
 * is entered and then confirmed. A mismatch shows a message, the boxes are cleared, and a matching
 * entry finishes the screen and stores the password. A second test shows AuthenticationDialog and
 * waits for a code.
 */
package com.calnerex.beidai.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.paypwd.ModifyPwdActivity;
import com.valsaro.minebex.paypwd.VerifyActivity;
import com.valsaro.minebex.paypwd.dialog.AuthenticationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static com.calnerex.beidai.pay.PayScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Resetting the pay password: the SMS code sent to the user's phone, then the new password twice.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordResetTest {

    private PayScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new PayScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * Types the six digits into the password boxes one by one, as the number keys do.
     */
    private static void typePassword(Activity screen, String digits) {
        // Gives the screen's window focus, as it would have when shown, before any digit is
        // entered.
        screen.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        EditText keys = screen.findViewById(R.id.trade_patpwd_modify_pwd_vpv).findViewById(R.id.et_input);
        for (char digit : digits.toCharArray()) {
            // Each setText puts a single digit in the field, as one key press does, so "135790"
            // arrives as six separate changes.
            keys.setText(String.valueOf(digit));
        }
    }

    @Test
    public void resetThePayPasswordWithAnSmsCode() throws Exception {
        User user = screens.shopper(0);
        Bundle extras = new Bundle();
        extras.putInt("auto_send_code", 1);
        VerifyActivity verify = screens.show(VerifyActivity.class,
                screens.routed("beidai://bb/trade/authentication", extras));
        StandIn.waitFor(() -> screens.server.getStore().logins.lastSmsCode(user.tel) != null);
        String code = screens.server.getStore().logins.lastSmsCode(user.tel);

        // Picks a code that can't match: "111111" if the sent code is "000000", otherwise
        // "000000".
        type(verify, R.id.trade_patpwd_verify_et_pin_entry, code.equals("000000") ? "111111" : "000000");
        StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong code, no next screen may have been started.
        assertNull(shadowOf(verify).peekNextStartedActivity());

        type(verify, R.id.trade_patpwd_verify_et_pin_entry, code);
        ModifyPwdActivity first = screens.follow(verify, ModifyPwdActivity.class);
        typePassword(first, "135790");
        // The first entry opens a second ModifyPwdActivity to confirm the password.
        ModifyPwdActivity confirm = screens.follow(first, ModifyPwdActivity.class);
        typePassword(confirm, "135791");
        assertEquals("两次输入的密码不一致，请重新输入", ((android.widget.TextView) confirm.findViewById(R.id.trade_patpwd_modify_pwd_tv_reset)).getText().toString());
        EditText keys = confirm.findViewById(R.id.trade_patpwd_modify_pwd_vpv).findViewById(R.id.et_input);
        // Six delete key presses clear the six digits of the mismatched entry before it is typed
        // again.
        for (int i = 0; i < 6; i++) {
            keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        typePassword(confirm, "135790");
        // The screen finishing marks success; the toast and the stored pay password are then
        // checked.
        StandIn.waitFor(confirm::isFinishing);
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("135790", screens.server.getStore().trades.account(user).payPassword);
    }

    /** The SMS check dialog shows, with the code sent to the user's phone. */
    @Test
    public void theSmsCheckDialogShowsAndSendsTheCode() throws Exception {
        User user = screens.shopper(0);
        VerifyActivity screen = screens.show(VerifyActivity.class,
                screens.routed("beidai://bb/trade/authentication", new Bundle()));
        // The screen was opened with no auto_send_code extra, and the dialog is shown directly
        // over it.
        AuthenticationDialog dialog = AuthenticationDialog.newInstance();
        dialog.show(screen.getSupportFragmentManager(), "authentication");
        StandIn.waitFor(() -> screens.server.getStore().logins.lastSmsCode(user.tel) != null);
        assertTrue(dialog.getDialog().isShowing());
    }
}
