/*
 * Tests the account-cancellation pages. Each page is shown by passing its route to
 * CancellationActivity as the router_target extra, not by navigating from one page to the next. A
 * full run ticks the protocol, confirms, enters the SMS code read back from the server's store and
 * confirms twice. The result page then checks that the user is logged out and the old session is
 * gone.
 */
package com.calnerex.beidai.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.cancellation.CancellationActivity;
import com.calnerex.beidai.home.HomeActivity;
import com.valsaro.minebex.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static com.calnerex.beidai.setting.SettingScreens.tap;
import static com.calnerex.beidai.setting.SettingScreens.texts;
import static com.calnerex.beidai.setting.SettingScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cancelling the account (screens of the other version, opened by intent on each of their
 * pages): what it asks for, the SMS check, and the result page that logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class CancellationTest {

    private SettingScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new SettingScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private CancellationActivity page(String target, Intent extras) {
        // Every page is the same activity; the router_target extra picks which page it shows.
        return screens.show(CancellationActivity.class, extras.putExtra("router_target", target));
    }

    /** The SMS check page, once the code it asks for on opening has been sent. */
    private CancellationActivity verifyPage(final User user) throws Exception {
        // The last SMS before opening is kept, so the wait below can tell a newly sent code from
        // an older one.
        final String before = screens.server.getStore().logins.lastSms(user.tel);
        final CancellationActivity verify = page("bbd/cancel/verify", new Intent().putExtra("phone", user.tel));
        // The number is shown masked: its first three digits, four asterisks, then everything from
        // the eighth character on.
        assertTrue(texts(verify).contains(user.tel.substring(0, 3) + "****" + user.tel.substring(7)));
        StandIn.waitFor(() -> {
            String sms = screens.server.getStore().logins.lastSms(user.tel);
            return sms != null && !sms.equals(before)
                    && ((TextView) verify.findViewById(R.id.tv_phone_code)).getText().toString().endsWith("S");
        });
        return verify;
    }

    @Test
    public void cancelTheAccountThenLogOut() throws Exception {
        User user = screens.signedIn();
        // The session is read before cancelling so the store can be asked afterwards whether it
        // still maps to a user.
        String session = AccountManager.getSession();
        final CancellationActivity apply = page("bbd/user/logout", new Intent());
        StandIn.waitFor(() -> texts(apply).contains("注销贝贷账户"));
        assertTrue(texts(apply).contains("没有待还的借款"));
        // Confirm stays disabled until the protocol checkbox is ticked.
        assertFalse(apply.findViewById(R.id.btn_confirm).isEnabled());
        tap(apply, R.id.fl_cb_protocol);
        tap(apply, R.id.btn_confirm);
        assertEquals("确定注销账户吗？", shadowTitle(ShadowAlertDialog.getLatestAlertDialog()));

        // The confirm dialog is only checked; the verify page is opened by intent, not through
        // that dialog.
        CancellationActivity verify = verifyPage(user);
        type(verify, R.id.et_verify, screens.server.getStore().logins.lastSmsCode(user.tel));
        tap(verify, R.id.btn_confirm);
        StandIn.waitFor(() -> "最后确认".equals(shadowTitle(ShadowAlertDialog.getLatestAlertDialog())));
        // Only the positive button of the final confirmation cancels, and the wait below sees the
        // store mark the user cancelled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> user.cancelled);

        CancellationActivity result = page("bbd/cancel/result", new Intent().putExtra("success", true));
        assertTrue(texts(result).contains("账户注销成功"));
        tap(result, R.id.btn_confirm);
        assertEquals(HomeActivity.class.getName(), screens.next(result).getComponent().getClassName());
        assertFalse(AccountManager.isLogin());
        assertNull(screens.server.getStore().userBySession(session));
    }

    @Test
    public void aWrongSmsCodeDoesNotCancel() throws Exception {
        User user = screens.signedIn();
        CancellationActivity verify = verifyPage(user);
        // A two-character code gets a different toast than a wrong code of full length.
        type(verify, R.id.et_verify, "12");
        tap(verify, R.id.btn_confirm);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        String code = screens.server.getStore().logins.lastSmsCode(user.tel);
        // Changing only the first digit, to 9 or to 0 if it already is 9, gives a code of the same
        // length that cannot match.
        type(verify, R.id.et_verify, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        tap(verify, R.id.btn_confirm);
        StandIn.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user.cancelled);
        assertTrue(AccountManager.isLogin());
    }

    private static String shadowTitle(AlertDialog dialog) {
        // getLatestAlertDialog gives null until a dialog has been shown, so a null dialog maps to
        // a null title and the polling wait can run before one appears.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }
}
