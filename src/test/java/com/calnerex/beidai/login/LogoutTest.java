package com.calnerex.beidai.login;

import android.content.Intent;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.base.model.CommonModel;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.setting.request.UserLogoutRequest;
import com.valsaro.minebex.account.AccountLogoutEvent;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.util.UserSessionUtils;
import com.valsaro.minebex.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;
import standin.User;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging out. No screen in this build offers it yet (the settings screens do); this does what
 * they do on "退出登录": the logout API method, then UserSessionUtils.clearSession().
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private LoginScreens screens;

    /** Sees the logout event, as the app's screens do. */
    public static class LogoutWatcher {
        public boolean seen;

        public void onEventMainThread(AccountLogoutEvent event) {
            seen = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        screens = new LoginScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void logoutEndsTheSessionClearsTheAccountAndPostsTheEvent() throws Exception {
        User ajie = screens.server.getStore().userByTel("13800000002");
        String session = screens.server.createSession(ajie.tel);
        PrefUtils.putString(screens.app, "minebex_pref_session", session);
        final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().findViewById(R.id.tab_third).performClick();
        StandIn.waitFor(() -> StandIn.visibleTexts(home.get().getWindow().getDecorView()).contains(ajie.nick));
        LogoutWatcher watcher = new LogoutWatcher();
        EventBus.getDefault().register(watcher);

        UserLogoutRequest logout = new UserLogoutRequest();
        logout.setRequestListener(new RequestListener<CommonModel>() {
            @Override
            public void onSuccess(CommonModel result) {
                if (result.success) {
                    UserSessionUtils.clearSession();
                }
            }

            @Override
            public void onComplete() {
            }
        });
        RequestBlocker.sendRequest(logout);
        StandIn.waitFor(() -> watcher.seen);
        EventBus.getDefault().unregister(watcher);

        assertFalse(AccountManager.isLogin());
        assertNull(screens.server.getStore().userBySession(session));
        // back on the mine page, it offers to log in again
        home.pause().resume();
        assertTrue(home.get().findViewById(R.id.tv_login).isShown());
        home.pause().stop().destroy();
    }
}
