/*
 * Checks the rules applied by the password-change, real-name and password-login screens, and
 * whether each refusal comes from the screen or the server. calls counts how often the server was
 * asked for a method. An unchanged count across refused taps shows that the screen stopped them
 * without a request. Server-side refusals are awaited as toasts, after which the store's data and
 * the screen are checked as unchanged.
 */
package com.calnerex.beidai.member;

import android.app.Activity;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static com.calnerex.beidai.member.MemberScreens.tap;
import static com.calnerex.beidai.member.MemberScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The checks the member account screens make before and after asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRulesTest {

    private MemberScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new MemberScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private int calls(String method) {
        // Counts every entry equal to method in the server's list of called methods; 0 when it was
        // never called.
        int n = 0;
        for (String called : screens.server.getCalledMethods()) {
            if (method.equals(called)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aNewPasswordMustDifferAndTheOldOneMustBeRight() throws Exception {
        User user = screens.signIn("13900000041");
        user.password = "first-pw1";
        Activity change = screens.open("beidai://bb/user/modify_password");
        tap(change, R.id.rl_account_change_password_by_older);
        // Taken before the local checks so the assert below shows that none of them reached
        // passwd.update.
        int before = calls("minebex.user.passwd.update");
        type(change, R.id.et_verify_older_pwd, "first-pw1");
        // A new password equal to the old one gives the first toast; next the length rule is tried
        // with a 5-character password.
        type(change, R.id.et_set_new_pwd, "first-pw1");
        tap(change, R.id.btn_save);
        assertEquals("新密码不能与旧密码相同", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_set_new_pwd, "short");
        tap(change, R.id.btn_save);
        assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());
        // Neither refusal sent an update request.
        assertEquals(before, calls("minebex.user.passwd.update"));

        // With a valid new password the request goes out, and the server rejects the wrong old
        // one.
        type(change, R.id.et_verify_older_pwd, "wrong-pw1");
        type(change, R.id.et_set_new_pwd, "second-pw2");
        tap(change, R.id.btn_save);
        StandIn.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The store keeps the first password and the screen stays open.
        assertEquals("first-pw1", user.password);
        assertFalse(change.isFinishing());
    }

    @Test
    public void theRealNameNeedsAChineseNameAndAnIdNumber() throws Exception {
        // an account without a phone goes from the first page straight to the name and ID number
        User user = screens.server.getStore().createUserWithoutTel("微信用户");
        // signIn looks the user up by phone, so for this user the session is stored under the
        // session preference key by hand, and the info is refreshed and awaited as signIn does.
        PrefUtils.putString(screens.app, "minebex_pref_session", screens.server.getStore().openSession(user));
        AccountManager.refreshUserInfo();
        StandIn.waitFor(() -> AccountManager.getUserInfo().mUId == user.uid);
        Activity auth = screens.open("beidai://bb/c2c/real_name_auth");
        tap(auth, R.id.submit_auth);
        // Counted after leaving the first page so only requests from the checks below are
        // measured.
        int before = calls("minebex.ctc.user.id.card.auth");
        type(auth, R.id.et_name, "Zhang Wei");
        type(auth, R.id.et_id_card, "11010519491231002X");
        tap(auth, R.id.submit_auth);
        // A Latin-letter name fails the Chinese-name check.
        assertEquals("请输入正确的中文姓名", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.et_name, "张伟");
        type(auth, R.id.et_id_card, "1101051949123");
        tap(auth, R.id.submit_auth);
        // A 13-digit number fails the 18-digit check.
        assertEquals("请输入18位身份证号", ShadowToast.getTextOfLatestToast());
        // Both refusals came from the screen, with no ID-card request sent.
        assertEquals(before, calls("minebex.ctc.user.id.card.auth"));
        // a number of the right form whose check digit is wrong: the server refuses it
        type(auth, R.id.et_id_card, "110105194912310021");
        tap(auth, R.id.submit_auth);
        StandIn.waitFor(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongPasswordDoesNotLogIn() throws Exception {
        // Looks the user up without signing in, so the login screen is used from a logged-out
        // state.
        User user = screens.user("13800000001");
        user.password = "xiaobei-pw";
        Activity login = screens.open("beidai://bb/user/login_password");
        type(login, R.id.et_phone, user.tel);
        type(login, R.id.et_pwd, "not-her-pw");
        tap(login, R.id.btn_login);
        StandIn.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The login screen stays open and AccountManager still reports no login.
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLogin());
    }
}
