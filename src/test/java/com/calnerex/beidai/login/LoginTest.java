package com.calnerex.beidai.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.calnerex.beidai.wxapi.WXEntryActivity;
import com.minebex.android.hbrouter.HBRouter;
import com.minebex.android.hbrouter.interceptor.Invoker;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Logins;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.calnerex.beidai.login.LoginScreens.tap;
import static com.calnerex.beidai.login.LoginScreens.type;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in, registering and binding a phone through the login screens, with the API stand-in
 * answering.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new LoginScreens();
    }

    /** How far this test moved the clocks on. */
    private long advanced;

    @After
    public void tearDown() {
        // Robolectric starts the next test's clock afresh; the stand-in's goes back with it
        screens.server.getStore().advance(-advanced);
        screens.close();
    }

    @Test
    public void loginByPhoneAndSmsCodeFromTheMinePage() throws Exception {
        String tel = "13800000001";
        User xiaobei = screens.server.getStore().userByTel(tel);
        final HomeActivity home = screens.show(HomeActivity.class, new Intent());
        home.findViewById(R.id.tab_third).performClick();
        StandIn.waitFor(() -> home.findViewById(R.id.tv_login).isShown());
        home.findViewById(R.id.tv_login).performClick();
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        final Activity login = screens.show(LoginActivity.class, toLogin);
        // 新用户 and back: the login page comes back (its event bus registration is not repeated)
        tap(login, R.id.new_user);
        StandIn.waitFor(() -> login.findViewById(R.id.btn_login) != null && login.findViewById(R.id.new_user) == null);
        login.onBackPressed();
        StandIn.waitFor(() -> login.findViewById(R.id.new_user) != null);

        type(login, R.id.et_phone, tel);
        String code = screens.requestCode(login, tel);
        type(login, R.id.et_verify, code);
        tap(login, R.id.btn_login);

        StandIn.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(xiaobei, screens.server.getStore().userBySession(AccountManager.getSession()));
        final View root = home.getWindow().getDecorView();
        StandIn.waitFor(() -> StandIn.visibleTexts(root).contains(xiaobei.nick));
        assertTrue(home.findViewById(R.id.tv_nick).isShown());
    }

    /** Moves the app's clock and the stand-in's on together, as time passes for both. */
    private void advance(long millis) {
        StandIn.advance(millis);
        screens.server.getStore().advance(millis);
        advanced += millis;
    }

    /** The user taps the upstream SMS hint and sends the SMS the composer opens with; returns it. */
    private Intent sendUpstreamSms(Activity login) throws Exception {
        login.findViewById(R.id.tv_upstream_sms).performClick();
        final Intent[] composer = new Intent[1];
        StandIn.waitFor(() -> (composer[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SENDTO, composer[0].getAction());
        assertEquals(Logins.UPSTREAM_NUMBER, composer[0].getData().getSchemeSpecificPart());
        return composer[0];
    }

    /** The operator delivers the SMS; the app's next checks find it and fill in its code. */
    private void upstreamCodeArrives(Activity login, String tel, Intent sms) throws Exception {
        assertTrue(screens.server.getStore().logins.deliverUpstreamSms(tel,
                sms.getData().getSchemeSpecificPart(), sms.getStringExtra("sms_body")));
        final EditText codeField = login.findViewById(R.id.et_verify);
        StandIn.waitFor(() -> {
            advance(5000);
            return codeField.getText().length() == 6;
        });
    }

    @Test
    public void loginBySendingAnUpstreamSms() throws Exception {
        String tel = "13900000002";
        final Activity login = screens.open("beidai://bbd/user/login");
        type(login, R.id.et_phone, tel);
        screens.requestCode(login, tel);
        final View upstreamEntry = login.findViewById(R.id.tv_upstream_sms);
        assertFalse(upstreamEntry.isShown());
        // once the code has been waited for as long as configured, the upstream SMS is offered
        advance(ConfigManager.getInstance().getmUpstreamSmsTime() * 1000L);
        assertTrue(upstreamEntry.isShown());
        Intent sms = sendUpstreamSms(login);

        // not sent yet: the check says so and the app keeps asking
        String check = "minebex.module.finance_beidai.upstream.sms.check";
        final int checks = screens.calls(check);
        advance(5000);
        StandIn.waitFor(() -> screens.calls(check) > checks);
        final EditText codeField = login.findViewById(R.id.et_verify);
        assertEquals(0, codeField.getText().length());

        // the user sends it; the operator delivers it to the server; the next check finds it
        upstreamCodeArrives(login, tel, sms);
        // the code has arrived: the next countdown ticks leave the hint hidden
        advance(2000);
        assertFalse(upstreamEntry.isShown());
        // at the countdown's end a new code is asked for: the old one leaves the field, the hint
        // is offered again and the code the new upstream SMS brings fills it (the old one no longer logs in)
        final View codeButton = login.findViewById(R.id.tv_phone_code);
        while (!codeButton.isEnabled()) {
            advance(1000);
        }
        screens.requestCode(login, tel);
        assertEquals(0, codeField.getText().length());
        advance(ConfigManager.getInstance().getmUpstreamSmsTime() * 1000L);
        assertTrue(upstreamEntry.isShown());
        upstreamCodeArrives(login, tel, sendUpstreamSms(login));
        tap(login, R.id.btn_login);

        StandIn.waitFor(login::isFinishing);
        User registered = screens.server.getStore().userByTel(tel);
        assertNotNull(registered);
        assertEquals(registered, screens.server.getStore().userBySession(AccountManager.getSession()));
    }

    @Test
    public void loginWithWechatAsANewUserGivesAPhoneFirst() throws Exception {
        screens.installWechat();
        Activity login = screens.open("beidai://bbd/user/login");
        tap(login, R.id.login_wechat);
        Intent request = screens.wechatRequest();
        assertEquals(1, request.getIntExtra("_wxapi_command_type", 0));
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        screens.show(WXEntryActivity.class, screens.wechatApproves(request, "wx-open-new-1"));
        // not linked to an account yet: the server asks for a phone, with a token for this login
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals("bbd/user/bind_phone", next[0].getStringExtra("router_target"));
        assertNotNull(next[0].getStringExtra("token"));
        Activity bind = screens.show(LoginActivity.class, next[0]);

        String tel = "13900000003";
        type(bind, R.id.et_phone, tel);
        type(bind, R.id.et_verify, screens.requestCode(bind, tel));
        tap(bind, R.id.btn_login);

        StandIn.waitFor(bind::isFinishing);
        assertTrue(login.isFinishing());
        User user = screens.server.getStore().userByTel(tel);
        assertEquals(user, screens.server.getStore().userBySession(AccountManager.getSession()));
        assertEquals(Integer.valueOf(user.uid), screens.server.getStore().logins.linkedUid("wx-open-new-1"));
    }

    @Test
    public void registerByPhoneAndSmsCode() throws Exception {
        String tel = "13900000004";
        Activity register = screens.open("beidai://bbd/user/register");
        type(register, R.id.et_phone, tel);
        type(register, R.id.et_verify, screens.requestCode(register, tel));
        tap(register, R.id.cb_agree);
        tap(register, R.id.btn_login);

        StandIn.waitFor(register::isFinishing);
        User user = screens.server.getStore().userByTel(tel);
        assertNotNull(user);
        assertEquals(user, screens.server.getStore().userBySession(AccountManager.getSession()));
    }

    @Test
    public void aUserWithoutPhoneIsSentFromHomeToBindOne() throws Exception {
        User legacy = screens.server.getStore().createUserWithoutTel("微信用户");
        screens.server.getStore().logins.linkWechat("wx-open-legacy-1", legacy);
        HomeActivity home = screens.show(HomeActivity.class, new Intent());
        screens.installWechat();
        Activity login = screens.open("beidai://bbd/user/login");
        tap(login, R.id.login_wechat);
        screens.show(WXEntryActivity.class, screens.wechatApproves(screens.wechatRequest(), "wx-open-legacy-1"));
        StandIn.waitFor(login::isFinishing);

        // logged in; the home screen reads the user, finds no phone and opens the binding page
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("bbd/user/bind_phone", next[0].getStringExtra("router_target"));
        Activity bind = screens.show(LoginActivity.class, next[0]);
        String tel = "13900000005";
        type(bind, R.id.et_phone, tel);
        type(bind, R.id.et_verify, screens.requestCode(bind, tel));
        tap(bind, R.id.btn_login);

        StandIn.waitFor(bind::isFinishing);
        assertEquals(tel, legacy.tel);
        assertEquals(legacy, screens.server.getStore().userBySession(AccountManager.getSession()));
    }

    @Test
    public void aLoginAskedForOnTheWayToAScreenGoesOnToIt() throws Exception {
        // what HBRouter does for a route that needs a login: the login page, carrying the route
        Bundle extras = new Bundle();
        extras.putParcelable("invoker", new Invoker("beidai://bbd/mine/home", null));
        Intent toLogin = screens.routed("beidai://" + HBRouter.LOGIN_PATH, extras);
        Activity login = screens.show(LoginActivity.class, toLogin);
        String tel = "13800000004";
        type(login, R.id.et_phone, tel);
        type(login, R.id.et_verify, screens.requestCode(login, tel));
        tap(login, R.id.btn_login);

        StandIn.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bbd/mine/home", next.getStringExtra("router_target"));
    }
}
