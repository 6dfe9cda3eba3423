package com.calnerex.beidai.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.valsaro.minebex.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.User;

import static org.junit.Assert.assertEquals;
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

    @After
    public void tearDown() {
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
}
