/*
 * Drives the member module's login pages through LoginScreens, mostly inside PasswordActivity:
 * each test opens a page by router address or class, types and taps as the user, reads SMS codes
 * from the server's store, and ends by checking that the session the app holds belongs to the
 * expected store user. Pages no route opens are swapped in with FragmentSwitcher, and
 * StandIn.advance moves the app's clock so countdowns and delayed checks run. The upstream-SMS
 * test builds its own ActivityController so it can pause, resume and destroy the page itself.
 */
package com.calnerex.beidai.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.member.MemberScreens;
import com.calnerex.beidai.wxapi.WXEntryActivity;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.member.login.activity.PasswordActivity;
import com.valsaro.minebex.member.login.activity.MemberLoginActivity;
import com.valsaro.minebex.member.login.activity.OAuthActivity;
import com.valsaro.minebex.member.login.activity.ThirdAuthActivity;
import com.valsaro.minebex.member.login.fragment.FastLoginFragment;
import com.valsaro.minebex.member.login.fragment.RegisterEmailFragment;
import com.valsaro.minebex.utils.FragmentSwitcher;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.User;

import static com.calnerex.beidai.login.LoginScreens.tap;
import static com.calnerex.beidai.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member module's login screens, opened by their router addresses: password, SMS code and
 * WeChat login, registration, and resetting a forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {

    private LoginScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new LoginScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * Asserts the route resolves to PasswordActivity before showing it, so a route that lands
     * elsewhere fails here rather than at a missing view.
     */
    private Activity open(String url) {
        Intent intent = screens.routed(url, null);
        assertEquals(PasswordActivity.class.getName(), intent.getComponent().getClassName());
        return screens.show(PasswordActivity.class, intent);
    }

    /**
     * Waits until the phone's last SMS differs from before, a null before accepting any SMS, then
     * returns the code the store read from it.
     */
    private String sms(String tel, String before) throws Exception {
        StandIn.waitFor(() -> {
            String sms = screens.server.getStore().logins.lastSms(tel);
            return sms != null && !sms.equals(before);
        });
        return screens.server.getStore().logins.lastSmsCode(tel);
    }

    private void loggedInAs(User user) {
        assertNotNull(user);
        // Logged in means the app's current session maps to this very user in the store.
        assertEquals(user, screens.server.getStore().userBySession(AccountManager.getSession()));
    }

    @Test
    public void loginByPassword() throws Exception {
        User user = screens.server.getStore().userByTel("13800000004");
        // The password is set on the store's user object, so the server checks against it.
        user.password = "zhou2024";
        Activity login = open("beidai://bb/user/login_password");
        type(login, R.id.et_phone, user.tel);
        type(login, R.id.et_pwd, "zhou2024");
        tap(login, R.id.btn_login);
        StandIn.waitFor(login::isFinishing);
        loggedInAs(user);
    }

    @Test
    public void loginBySmsCode() throws Exception {
        User user = screens.server.getStore().createUser("13900000022");
        Activity login = open("beidai://bb/user/login_password");
        // nothing in the app opens this page yet: shown in the login screen as it would be
        new FragmentSwitcher((PasswordActivity) login).showFragment(FastLoginFragment.class.getName(), null);
        // A zero advance after each fragment switch, before the new page's views are looked up.
        StandIn.advance(0);
        type(login, R.id.login_edt_phone, user.tel);
        // Taken before the tap, so sms() waits for the SMS this tap sends, not an older one.
        String before = screens.server.getStore().logins.lastSms(user.tel);
        tap(login, R.id.btn_send_auth_code);
        type(login, R.id.et_fast_login_code, sms(user.tel, before));
        tap(login, R.id.login_btn_fast_login);
        StandIn.waitFor(login::isFinishing);
        loggedInAs(user);
    }

    @Test
    public void loginBySendingAnUpstreamSms() throws Exception {
        User user = screens.server.getStore().createUser("13900000024");
        // Built here rather than through screens.show, so the test holds the controller to pause
        // and resume the page and to destroy it at the end.
        ActivityController<PasswordActivity> controller = Robolectric.buildActivity(PasswordActivity.class,
                screens.routed("beidai://bb/user/login_password", null)).setup();
        Activity login = controller.get();
        new FragmentSwitcher((PasswordActivity) login).showFragment(FastLoginFragment.class.getName(), null);
        StandIn.advance(0);
        type(login, R.id.login_edt_phone, user.tel);
        tap(login, R.id.btn_send_auth_code);
        // The first SMS's code is waited for but not typed: the login goes on with the code the
        // upstream SMS brings.
        sms(user.tel, null);
        // the code has not come after the configured wait: the upstream SMS is offered
        StandIn.advance(ConfigManager.getInstance().getmUpstreamSmsTime() * 1000L);
        tap(login, R.id.tv_upstream_sms);
        final Intent[] composer = new Intent[1];
        StandIn.waitFor(() -> (composer[0] = shadowOf(login).getNextStartedActivity()) != null);
        // The composer intent's number and body go to the store as the operator's delivery; true
        // means it was accepted.
        assertTrue(screens.server.getStore().logins.deliverUpstreamSms(user.tel,
                composer[0].getData().getSchemeSpecificPart(), composer[0].getStringExtra("sms_body")));

        // back from the SMS app, the page asks whether the SMS arrived and gets the code
        controller.pause().resume();
        final EditText code = login.findViewById(R.id.et_fast_login_code);
        // Each check moves the clock 2000 ms until the field holds the six-digit code.
        StandIn.waitFor(() -> {
            StandIn.advance(2000);
            return code.getText().length() == 6;
        });
        tap(login, R.id.login_btn_fast_login);
        StandIn.waitFor(login::isFinishing);
        loggedInAs(user);
        // Runs the rest of the lifecycle, as this controller is the test's own.
        controller.pause().stop().destroy();
    }

    @Test
    public void loginWithWechat() throws Exception {
        User user = screens.server.getStore().userByTel("13800000005");
        // The openId is linked to the user before approval, so WeChat's approval logs that user
        // in; the page is then shown by class with an empty intent.
        screens.server.getStore().logins.linkWechat("wx-member-may", user);
        screens.installWechat();
        Activity login = screens.show(MemberLoginActivity.class, new Intent());
        tap(login, R.id.wechat_login);
        screens.show(WXEntryActivity.class, screens.wechatApproves(screens.wechatRequest(), "wx-member-may"));
        StandIn.waitFor(login::isFinishing);
        loggedInAs(user);
    }

    @Test
    public void registerByPhoneCodeAndPassword() throws Exception {
        String tel = "13900000021";
        Activity register = open("beidai://bb/user/register_password");
        type(register, R.id.et_phone, tel);
        tap(register, R.id.tv_phone_code);
        type(register, R.id.et_verify, sms(tel, null));
        type(register, R.id.et_pwd, "newuser21");
        tap(register, R.id.cb_agree);
        tap(register, R.id.btn_login);
        StandIn.waitFor(register::isFinishing);
        User user = screens.server.getStore().userByTel(tel);
        loggedInAs(user);
        // The store keeps the password as typed.
        assertEquals("newuser21", user.password);
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        User user = screens.server.getStore().userByTel("13800000002");
        Bundle extras = new Bundle();
        // The phone travels to the reset page as the phoneNum extra.
        extras.putString("phoneNum", user.tel);
        String before = screens.server.getStore().logins.lastSms(user.tel);
        Intent intent = screens.routed("beidai://bb/user/find_password", extras);
        // the page sends the code as it opens
        Activity forget = screens.show(PasswordActivity.class, intent);
        type(forget, R.id.et_register_code, sms(user.tel, before));
        type(forget, R.id.member_register_edt_pwd, "reset-2024");
        tap(forget, R.id.member_register_btn_register);
        // The reset is done once the store user's password has changed to the new one.
        StandIn.waitFor(() -> "reset-2024".equals(user.password));
    }

    @Test
    public void registerByPhoneWhenTheSmsLoginFindsNoAccount() throws Exception {
        String tel = "13900000023";
        Activity login = open("beidai://bb/user/login_password");
        new FragmentSwitcher((PasswordActivity) login).showFragment(FastLoginFragment.class.getName(), null);
        StandIn.advance(0);
        type(login, R.id.login_edt_phone, tel);
        // quick_login codes go to registered phones only: the page offers to register
        tap(login, R.id.btn_send_auth_code);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // No SMS went to the unregistered phone; the alert's positive button takes the page to
        // registration.
        assertNull(screens.server.getStore().logins.lastSms(tel));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.advance(0);

        // The registration fields are looked up in the page MemberScreens returns and set
        // directly, without the type and tap helpers.
        View page = MemberScreens.page(login);
        ((EditText) page.findViewById(R.id.et_phone)).setText(tel);
        page.findViewById(R.id.tv_phone_code).performClick();
        ((EditText) page.findViewById(R.id.et_verify)).setText(sms(tel, null));
        page.findViewById(R.id.cb_agree).performClick();
        page.findViewById(R.id.btn_login).performClick();
        StandIn.waitFor(login::isFinishing);
        loggedInAs(screens.server.getStore().userByTel(tel));
    }

    @Test
    public void loginThroughAPartnersLoginPage() throws Exception {
        User user = screens.server.getStore().userByTel("13800000001");
        Intent intent = new Intent(screens.app, OAuthActivity.class);
        intent.putExtra("url", "http://partner.example/oauth/login");
        Activity oauth = screens.show(OAuthActivity.class, intent);
        // the partner's page logs its user in and sends the browser back with a token
        WebView web = oauth.findViewById(R.id.member_webview_container);
        // The redirect a partner page would send, carrying a token the store issued for the user.
        String back = "http://api.shop.example/oauth/peer?token=" + screens.server.getStore().accounts.partnerToken(user);
        // True means the page's WebViewClient takes the URL over instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        StandIn.waitFor(oauth::isFinishing);
        loggedInAs(user);
    }

    @Test
    public void authorizeAnotherAppForTheAccount() throws Exception {
        User user = screens.server.getStore().userByTel("13800000001");
        // Logs the user in by session before the authorization page opens, and waits until the
        // refreshed user info carries the user's uid.
        PrefUtils.putString(screens.app, "minebex_pref_session", screens.server.createSession(user.tel));
        AccountManager.refreshUserInfo();
        StandIn.waitFor(() -> AccountManager.getUserInfo().mUId == user.uid);
        // The source_text value is URL-encoded as it goes into the query.
        Intent intent = screens.routed("beidai://bb/user/oauth_login?source=partner&source_package=com.partner.app"
                + "&source_target=com.partner.app.AUTH&source_text=" + Uri.encode("合作应用"), null);
        Activity auth = screens.show(ThirdAuthActivity.class, intent);
        StandIn.advance(2000);
        final Intent[] answer = new Intent[1];
        StandIn.waitFor(() -> (answer[0] = shadowOf(auth).getNextStartedActivity()) != null);
        assertEquals("com.partner.app", answer[0].getPackage());
        // The token in the answer must be granted as "partner:" plus the uid, e.g. "partner:7" for
        // uid 7.
        assertEquals("partner:" + user.uid, screens.server.getStore().accounts.appGrant(answer[0].getStringExtra("token")));
    }

    private static String words(View page, int id) {
        TextView view = page.findViewById(id);
        // An EditText is read by its hint, other TextViews by their text; the EditText check comes
        // first because an EditText is a TextView too.
        return view instanceof EditText ? view.getHint().toString() : view.getText().toString();
    }

    @Test
    public void theLoginScreensShowTheirWords() throws Exception {
        Activity login = open("beidai://bb/user/login_password");
        View page = MemberScreens.page(login);
        assertEquals("请输入密码", words(page, R.id.et_pwd));
        assertEquals("登录", words(page, R.id.btn_login));
        assertEquals("忘记密码", words(page, R.id.tv_forget));
        tap(login, R.id.tv_forget);
        StandIn.advance(0);
        // Tapping the forget link switches the page, so the next words are read from the page
        // MemberScreens returns afterwards.
        assertEquals("下一步", words(MemberScreens.page(login), R.id.btn_forget));

        View register = MemberScreens.page(open("beidai://bb/user/register_password"));
        assertEquals("获取验证码", words(register, R.id.tv_phone_code));
        assertEquals("注册", words(register, R.id.btn_login));

        Bundle extras = new Bundle();
        extras.putString("phoneNum", screens.server.getStore().createUser("13900000025").tel);
        // A newly created user's phone, so the reset page has an account to send its code to.
        View reset = MemberScreens.page(screens.show(PasswordActivity.class, screens.routed("beidai://bb/user/find_password", extras)));
        assertEquals("请输入验证码", words(reset, R.id.et_register_code));
        assertEquals("提交", words(reset, R.id.member_register_btn_register));

        // without WeChat, a new user's registration is the phone form
        Activity wechatLogin = screens.show(MemberLoginActivity.class, new Intent());
        assertEquals("新用户注册", words(MemberScreens.page(wechatLogin), R.id.new_user));
        tap(wechatLogin, R.id.new_user);
        StandIn.advance(0);
        View phoneForm = MemberScreens.page(wechatLogin);
        assertEquals("获取验证码", words(phoneForm, R.id.tv_phone_code));
        assertEquals("注册", words(phoneForm, R.id.btn_login));
        // back: the login page comes back (its event bus registration is not repeated)
        wechatLogin.onBackPressed();
        StandIn.advance(0);
        assertEquals("新用户注册", words(MemberScreens.page(wechatLogin), R.id.new_user));
    }

    @Test
    public void registerByEmail() throws Exception {
        Activity login = open("beidai://bb/user/login_password");
        // nothing in the app opens this page yet: shown in the login screen as it would be
        new FragmentSwitcher((PasswordActivity) login).showFragment(RegisterEmailFragment.class.getName(), null);
        StandIn.advance(0);
        type(login, R.id.member_register_edt_email, "mama@mail.example");
        type(login, R.id.member_register_edt_pwd, "mama2024");
        tap(login, R.id.member_register_btn_register);
        // Waits on the login state, not on the page finishing, then finds the user through the
        // session.
        StandIn.waitFor(AccountManager::isLogin);
        User user = screens.server.getStore().userBySession(AccountManager.getSession());
        assertEquals("mama@mail.example", user.email);
        assertEquals("mama2024", user.password);
    }
}
