/*
 * Checks the refusals of the login, register and bind-phone pages, each opened by router address
 * through LoginScreens and judged by the latest toast or alert, the server's call counts and its
 * user store. The WeChat case first taps with WeChat absent, then installs it and feeds back a
 * cancelled answer built from the app's own request.
 */
package com.calnerex.beidai.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.calnerex.beidai.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static com.calnerex.beidai.login.LoginScreens.tap;
import static com.calnerex.beidai.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks the login screens and the stand-in make: phone and code as typed, a wrong code, the
 * agreement, a phone that has an account already, WeChat saying no.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    private LoginScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new LoginScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void anEmptyOrMalformedPhoneOrAnEmptyCodeIsRefusedOnTheScreen() throws Exception {
        Activity login = screens.open("beidai://bbd/user/login");
        // The count of code-send calls is taken before any tap, so an equal count at the end shows
        // none of the refused taps reached the server.
        int sends = screens.calls("minebex.module.finance_beidai.user.code.send");

        tap(login, R.id.tv_phone_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits: present but malformed, so the message changes from asking for a phone to
        // asking for a correct one.
        type(login, R.id.et_phone, "1380000");
        tap(login, R.id.tv_phone_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000001");
        // A well-formed phone with no code typed: the login tap is refused and no code request is
        // counted.
        tap(login, R.id.btn_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        StandIn.waitFor(() -> true);
        assertEquals(sends, screens.calls("minebex.module.finance_beidai.user.code.send"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongCodeDoesNotLogIn() throws Exception {
        String tel = "13800000003";
        Activity login = screens.open("beidai://bbd/user/login");
        type(login, R.id.et_phone, tel);
        String code = screens.requestCode(login, tel);
        // A code that cannot match: "111111" if the real one is "000000", else "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        type(login, R.id.et_verify, wrong);
        tap(login, R.id.btn_login);

        // The server's refusal comes back as a toast; the page stays open and no account is logged
        // in.
        StandIn.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLogin());
    }

    @Test
    public void registeringNeedsTheAgreement() throws Exception {
        String tel = "13900000006";
        Activity register = screens.open("beidai://bbd/user/register");
        type(register, R.id.et_phone, tel);
        type(register, R.id.et_verify, screens.requestCode(register, tel));
        tap(register, R.id.btn_login);

        // The agreement box is never tapped, and the refusal toast is read straight after the tap,
        // with no wait; the store then holds no user for the phone.
        assertEquals("请先阅读并同意《贝贷用户使用协议》", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> true);
        assertNull(screens.server.getStore().userByTel(tel));
    }

    @Test
    public void bindingAPhoneThatHasAnAccountOffersToLogInWithIt() throws Exception {
        User legacy = screens.server.getStore().createUserWithoutTel("微信用户");
        // A store user with no phone, its session written into the app's preferences before the
        // bind page opens.
        PrefUtils.putString(screens.app, "minebex_pref_session", screens.server.getStore().openSession(legacy));
        Activity bind = screens.open("beidai://bbd/user/bind_phone");
        type(bind, R.id.et_phone, "13800000001");
        // The phone is one the store already holds a user for, so asking for a code brings an
        // alert instead.
        tap(bind, R.id.tv_phone_code);

        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该手机号已注册，可直接登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent toLogin = shadowOf(bind).getNextStartedActivity();
        // Accepting the alert starts the login route, and the login page it opens has the phone
        // filled in.
        assertEquals("bb/user/login", toLogin.getStringExtra("router_target"));
        Activity login = screens.show(LoginActivity.class, toLogin);
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void wechatCancelledOrMissingLeavesTheUserOnTheLoginPage() throws Exception {
        Activity login = screens.open("beidai://bbd/user/login");
        tap(login, R.id.login_wechat);
        StandIn.waitFor(() -> "当前设备不支持微信登录".equals(ShadowToast.getTextOfLatestToast()));

        screens.installWechat();
        tap(login, R.id.login_wechat);
        Intent request = screens.wechatRequest();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The cancelled answer carries the state read back from the app's own request, so it
        // matches what the app sent.
        cancelled.state = new SendAuth.Req(request.getExtras()).state;
        screens.show(WXEntryActivity.class, screens.wechatAnswers(cancelled));
        StandIn.waitFor(() -> "已取消微信登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.isLogin());
    }
}
