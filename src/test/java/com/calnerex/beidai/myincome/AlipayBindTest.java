package com.calnerex.beidai.myincome;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.myincome.activity.WithdrawActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Binding an Alipay account: an SMS code to the user's phone, checked by the server, which hands
 * out the authorisation the Alipay SDK asks the Alipay app to approve. The Alipay app cannot be
 * had (the SDK checks its signing certificate), so the SDK reports the authorisation failed.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayBindTest {

    private static final String RESULT_GET = "minebex.user.alipay.bind.result.get";

    private IncomeScreens screens;
    private User user;
    private WithdrawActivity bind;

    @Before
    public void setUp() throws Exception {
        screens = new IncomeScreens();
        user = screens.earner(0);
        screens.signIn(user);
        bind = screens.open("beidai://bbd/mine/bind_alipay", WithdrawActivity.class);
        assertTrue(texts(bind).contains("绑定支付宝账号"));
        tap(bind, R.id.require_code);
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private void confirmWith(String code, final String toast) throws Exception {
        type(bind, R.id.code, code);
        tap(bind, R.id.confirm);
        StandIn.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertNull(user.alipay);
    }

    @Test
    public void bindingAsksTheAlipaySdkForTheServersAuthorisation() throws Exception {
        confirmWith(screens.smsCode(user.tel), "授权失败");
        assertTrue(screens.server.getCalledMethods().contains("minebex.user.alipay.bind.url.get"));
        assertFalse(screens.server.getCalledMethods().contains(RESULT_GET));
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        String code = screens.smsCode(user.tel);
        confirmWith(code.equals("000000") ? "111111" : "000000", "验证码错误或已失效");
    }
}
