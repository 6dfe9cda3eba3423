/*
 * Drives the Alipay binding through both bind screens, opened by router address, against the
 * server the tests run on. Each test signs in a fresh earner and, where the case needs it, sets up
 * the Alipay app through installAlipay. confirm then opens the screen, requests an SMS code, types
 * it or a wrong one, and taps confirm. Outcomes are read from the screen (finishing, texts, latest
 * toast) and from the server's User record.
 */
package com.calnerex.beidai.myincome;

import android.app.Activity;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.myincome.activity.WithdrawActivity;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.member.accountandsecurity.activity.BindAlipayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.User;

import static com.calnerex.beidai.myincome.IncomeScreens.tap;
import static com.calnerex.beidai.myincome.IncomeScreens.texts;
import static com.calnerex.beidai.myincome.IncomeScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Binding an Alipay account, on the income module's screen and the member module's: an SMS code
 * to the user's phone, checked by the server, which hands out the authorisation the Alipay SDK
 * asks the Alipay app (played by the test) to approve; the auth code it gives binds the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayBindTest {

    private static final String ACCOUNT = "zhangsan@mail.example";

    private IncomeScreens screens;
    private User user;

    @Before
    public void setUp() throws Exception {
        screens = new IncomeScreens();
        user = screens.earner(0, 0);
        screens.signIn(user);
        AccountManager.refreshUserInfo();
        // Waits until the refreshed account info carries this user's uid, so the bind screens do
        // not start with an earlier test's account.
        StandIn.waitFor(() -> AccountManager.getUserInfo().mUId == user.uid);
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * The path every test shares. The code is read only after tapping require_code; a fresh user
     * has no earlier code for smsCode to return.
     */
    private <T extends Activity> T confirm(String url, Class<T> cls, boolean wrongCode) throws Exception {
        T bind = screens.open(url, cls);
        tap(bind, R.id.require_code);
        String code = screens.smsCode(user.tel);
        // The wrong code always differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(bind, R.id.code, !wrongCode ? code : code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.confirm);
        return bind;
    }

    @Test
    public void bindOnTheIncomeScreenWithTheAlipayApp() throws Exception {
        screens.installAlipay(ACCOUNT, "2088102100000001");
        WithdrawActivity bind = confirm("beidai://bbd/mine/bind_alipay", WithdrawActivity.class, false);
        assertTrue(texts(bind).contains("绑定支付宝账号"));
        // A finishing screen is the sign the bind went through. The identity info is awaited
        // before reopening, so the second screen can show the account.
        StandIn.waitFor(bind::isFinishing);
        assertEquals(ACCOUNT, user.alipay);
        StandIn.waitFor(() -> ACCOUNT.equals(OcrUserInfoManager.getOcrUserInfo().alipay));
        WithdrawActivity again = screens.open("beidai://bbd/mine/bind_alipay", WithdrawActivity.class);
        assertTrue(texts(again).contains(ACCOUNT));
    }

    @Test
    public void bindOnTheMemberScreenWithTheAlipayApp() throws Exception {
        screens.installAlipay(ACCOUNT, "2088102100000002");
        BindAlipayActivity bind = confirm("beidai://bb/user/bind_alipay", BindAlipayActivity.class, false);
        StandIn.waitFor(() -> texts(bind).contains(ACCOUNT));
        assertEquals(ACCOUNT, user.alipay);
    }

    @Test
    public void aCancelledAuthorisationBindsNothing() throws Exception {
        // With a null account, the pay service from installAlipay answers resultStatus 6001 and no
        // auth code, so the authorisation-failed toast shows, the screen stays open and nothing is
        // bound.
        screens.installAlipay(null, "2088102100000003");
        WithdrawActivity bind = confirm("beidai://bbd/mine/bind_alipay", WithdrawActivity.class, false);
        StandIn.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertNull(user.alipay);
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        // No Alipay app is installed here; the refused code must leave the screen open and the
        // account unbound.
        WithdrawActivity bind = confirm("beidai://bbd/mine/bind_alipay", WithdrawActivity.class, true);
        StandIn.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertNull(user.alipay);
    }
}
