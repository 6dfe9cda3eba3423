/*
 * Drives the settings screen under Robolectric through a SettingScreens helper that setUp creates
 * and tearDown closes for each test. That helper signs users in, shows and follows activities, and
 * reports the intent each tap starts. One test reaches settings from the home screen's mine tab
 * and checks where each item leads. It then checks that confirming the quit dialog ends the
 * session both locally and in the server's store. The other tests check the new-version label
 * passed by intent extra, the about screen's update check, and that items needing an account lead
 * to login when nobody is signed in.
 */
package com.calnerex.beidai.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.config.ApiUrls;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.calnerex.beidai.setting.activity.AboutMinebexActivity;
import com.calnerex.beidai.setting.activity.BindCardActivity;
import com.calnerex.beidai.setting.activity.UserProfileActivity;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.compat.WebViewActivity;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page, opened from the mine tab: its items, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Created anew in setUp and closed in tearDown, so each test works with its own helper
     * instance.
     */
    private SettingScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new SettingScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * Taps the item with the given view id and returns the class name of the component the
     * resulting intent targets. The intent must name a component, or getComponent() returns null
     * and this throws a NullPointerException.
     */
    private String routeOf(SettingActivity settings, int item) throws Exception {
        tap(settings, item);
        Intent intent = screens.next(settings);
        return intent.getComponent().getClassName();
    }

    @Test
    public void settingsItemsOpenTheirScreensAndLogOutEndsTheSession() throws Exception {
        // The session is captured before logout so the store lookup at the end can show the server
        // no longer maps it to a user.
        User user = screens.signedIn("6222020200998870001");
        String session = AccountManager.getSession();
        final HomeActivity home = screens.show(HomeActivity.class, new Intent());
        // Switches to the third tab, whose content shows the user's nick once it has loaded.
        tap(home, R.id.tab_third);
        StandIn.waitFor(() -> texts(home).contains(user.nick));
        View mineBar = home.findViewById(R.id.top_bar);
        // the mine tab's top bar: its right button (id 3) is the settings entry
        View settingsButton = null;
        // Scans every touchable in the bar. If several carried id 3 the last would win, and if
        // none does, settingsButton stays null and the click below throws.
        for (View v : mineBar.getTouchables()) {
            if (v.getId() == 3) {
                settingsButton = v;
            }
        }
        // the mine tab has fetched the account's identity data, which the settings page shows
        StandIn.waitFor(() -> user.tel.equals(OcrUserInfoManager.getOcrUserInfo().tel));
        settingsButton.performClick();
        final SettingActivity settings = screens.follow(home, SettingActivity.class);
        // The bound card count and the quit entry both come from data the earlier waits made sure
        // had loaded.
        assertTrue(texts(settings).contains("1张银行卡"));
        assertTrue(texts(settings).contains("安全退出"));

        // Each item is checked by the activity class its started intent names, one tap at a time.
        assertEquals(UserProfileActivity.class.getName(), routeOf(settings, R.id.rl_self_profile));
        assertEquals(BindCardActivity.class.getName(), routeOf(settings, R.id.rl_bindcard));
        assertEquals(AboutMinebexActivity.class.getName(), routeOf(settings, R.id.rl_we));
        // help, and the real-name check the user has not passed, are web pages
        tap(settings, R.id.rl_advice);
        Intent help = screens.next(settings);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help item passes its page address in the url extra, which must equal the configured
        // advice address.
        assertEquals(ApiUrls.getAdviceUrl(), help.getStringExtra("url"));
        // The unverified label is checked before tapping real-name, whose intent must carry the
        // real-name page address.
        assertTrue(texts(settings).contains("未认证"));
        tap(settings, R.id.rl_realname);
        assertEquals(ApiUrls.getRealNameUrl(), screens.next(settings).getStringExtra("url"));

        tap(settings, R.id.tv_quit);
        // Quit shows a confirm dialog instead of logging out at once; only its positive button
        // goes on to log out.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes after logout completes, so the test waits for isFinishing before
        // checking account state.
        StandIn.waitFor(settings::isFinishing);
        assertFalse(AccountManager.isLogin());
        // The old session no longer maps to a user in the server store, so logout reached the
        // server and not only local state.
        assertNull(screens.server.getStore().userBySession(session));
        // Back on home, the mine tab shows its login entry again.
        screens.back(home);
        assertTrue(home.findViewById(R.id.tv_login).isShown());
    }

    @Test
    public void aboutShowsTheNewVersionAndChecksForUpdates() throws Exception {
        // The new_version extra alone drives the label: with 9.9.9 it reads v9.9.9, both here and
        // in the about screen opened next.
        Intent intent = new Intent().putExtra("new_version", "9.9.9");
        SettingActivity settings = screens.show(SettingActivity.class, intent);
        assertTrue(texts(settings).contains("发现新版本v9.9.9"));
        tap(settings, R.id.rl_we);
        AboutMinebexActivity about = screens.follow(settings, AboutMinebexActivity.class);
        assertTrue(texts(about).contains("发现新版本v9.9.9"));
        tap(about, R.id.rl_about_check_update);
        // The first toast appears as soon as the check starts; the one saying the app is current
        // comes after the check finishes.
        assertEquals("正在检查更新...", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutItemsThatNeedLoginGoToLogin() throws Exception {
        // No signedIn call here, so the screen opens logged out and shows the login entry instead
        // of the user's details.
        SettingActivity settings = screens.show(SettingActivity.class, new Intent());
        assertTrue(texts(settings).contains("登录贝贷"));
        assertEquals(LoginActivity.class.getName(), routeOf(settings, R.id.rl_self_profile));
        // Logged out, quit routes to login instead of showing a confirm dialog, and settings also
        // finishes.
        assertEquals(LoginActivity.class.getName(), routeOf(settings, R.id.tv_quit));
        assertTrue(settings.isFinishing());
    }
}
