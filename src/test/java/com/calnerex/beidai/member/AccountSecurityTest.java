/*
 * Drives the account-security screens as a signed-in user and checks the results in the server's
 * store and in AccountManager. Each test signs in through MemberScreens and opens a screen by its
 * router address or follows the one a tap started. It then types and taps, and waits with
 * StandIn.waitFor for the store or the screen to change. For SMS steps the last SMS is recorded
 * before the send tap, so reading the code waits for a newly sent one.
 */
package com.calnerex.beidai.member;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.User;

import static com.calnerex.beidai.member.MemberScreens.tap;
import static com.calnerex.beidai.member.MemberScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account and security (bb/user/security): changing the password and the phone, and the devices
 * logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /**
     * A new MemberScreens is built in setUp and closed in tearDown, so each test works with its
     * own instance.
     */
    private MemberScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new MemberScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void changePasswordWithTheOldOne() throws Exception {
        User user = screens.signIn("13800000002");
        // Set on the store's User directly so the server checks the old password typed below
        // against this value.
        user.password = "old-pass1";
        Activity security = screens.open("beidai://bb/user/security");
        tap(security, R.id.rl_account_security_password_modify);
        // next waits until the security screen has started another screen and returns that one,
        // set up and resumed.
        Activity change = screens.next(security);
        tap(change, R.id.rl_account_change_password_by_older);
        type(change, R.id.et_verify_older_pwd, "old-pass1");
        type(change, R.id.et_set_new_pwd, "newpass22");
        tap(change, R.id.btn_save);

        // Polls the store's User, so the wait ends once the server has saved the new password.
        StandIn.waitFor(() -> "newpass22".equals(user.password));
        // the account was logged out here; the user logs in again with the new password
        StandIn.waitFor(() -> !AccountManager.isLogin());
    }

    @Test
    public void changePasswordWithAnSmsCode() throws Exception {
        User user = screens.signIn("13900000032");
        Activity change = screens.open("beidai://bb/user/modify_password");
        tap(change, R.id.rl_account_change_password_by_telephone);
        // Taken before the send tap so smsCode waits for an SMS different from this one; if none
        // was sent yet this is null and any SMS counts.
        String before = screens.lastSms(user.tel);
        tap(change, R.id.btn_send_auth_code);
        type(change, R.id.et_register_code, screens.smsCode(user.tel, before));
        type(change, R.id.member_register_edt_pwd, "bysms-pw3");
        tap(change, R.id.btn_save);
        StandIn.waitFor(() -> "bysms-pw3".equals(user.password));
    }

    @Test
    public void changePhoneProvingTheOldOneFirst() throws Exception {
        User user = screens.signIn("13900000031");
        String newTel = "13911110031";
        Activity security = screens.open("beidai://bb/user/security");
        // The number shows masked, e.g. 13900000031 as 139****0031, keeping the first three and
        // last four digits; only the first visible text of the view is compared.
        StandIn.waitFor(() -> "139****0031".equals(StandIn.visibleTexts(security.findViewById(
                R.id.tv_account_security_telephone)).get(0)));
        tap(security, R.id.rl_account_security_phone_modify);
        Activity change = screens.next(security);

        String before = screens.lastSms(user.tel);
        tap(change, R.id.btn_send_auth_code);
        type(change, R.id.et_register_code, screens.smsCode(user.tel, before));
        tap(change, R.id.btn_next);
        // The second step replaces the page within the same screen; page() returns the visible
        // fragment in front, so the wait ends once the new-phone field is there.
        StandIn.waitFor(() -> MemberScreens.page(change).findViewById(R.id.edt_new_phone) != null);

        type(change, R.id.edt_new_phone, newTel);
        tap(change, R.id.btn_send_auth_code);
        // No SMS went to the new number before, so null lets the first one count.
        type(change, R.id.et_verify_code, screens.smsCode(newTel, null));
        tap(change, R.id.btn_commit);
        StandIn.waitFor(change::isFinishing);
        // Both the store's user and the app's cached user info must carry the new number.
        assertEquals(newTel, user.tel);
        assertEquals(newTel, AccountManager.getUserInfo().mTelephone);
    }

    @Test
    public void logOutAnotherDevice() throws Exception {
        User user = screens.signIn("13800000005");
        // the user is also logged in on another phone
        String other = screens.server.createSession(user.tel);
        screens.server.getStore().accounts.sawClient(other,
                "{\"os\":\"android\",\"os_version\":\"9\",\"device_id\":\"other-phone-1\",\"model\":\"Pixel 3\"}");
        Activity security = screens.open("beidai://bb/user/security");
        tap(security, R.id.rl_account_security_device_manage);
        Activity devices = screens.next(security);
        ListView list = devices.findViewById(R.id.lv_other_devices);
        // A count of 1 shows that only the other session is listed, not the device the test runs
        // on.
        StandIn.waitFor(() -> list.isShown() && list.getAdapter().getCount() == 1);
        // Each row shows the model and the OS version taken from the recorded client details.
        assertEquals(Arrays.asList("Pixel 3", "9"), StandIn.visibleTexts(list.getChildAt(0)));

        shadowOf(list).performItemClick(0);
        // Tapping the row asks for confirmation; the positive button of the latest alert dialog
        // confirms logging that device out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> !list.isShown());
        // The other session no longer resolves to a user, while this device's session still maps
        // to the same user.
        assertNull(screens.server.getStore().userBySession(other));
        assertEquals(user, screens.server.getStore().userBySession(AccountManager.getSession()));
    }
}
