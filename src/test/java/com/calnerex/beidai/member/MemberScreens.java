package com.calnerex.beidai.member;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;

import java.util.List;

import standin.User;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the member tests do as the user: sign in, open screens by their router address or follow
 * the screen a tap opened, type, tap, read the SMS the stand-in sent.
 */
public class MemberScreens extends Screens {

    MemberScreens() throws Exception {
    }

    User user(String tel) {
        return server.getStore().userByTel(tel);
    }

    /**
     * The user signed in on this device, as a login leaves it: the session and the user's info
     * stored.
     */
    User signIn(String tel) throws Exception {
        storeSession(tel);
        final User user = user(tel);
        AccountManager.refreshUserInfo();
        StandIn.waitFor(() -> AccountManager.getUserInfo().mUId == user.uid);
        return user;
    }

    /**
     * Starts the screen of the intent and returns it, set up and resumed.
     */
    @SuppressWarnings("unchecked")
    Activity show(Intent intent) throws Exception {
        return show((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * The screen the router opens for url, as a page or another module opening it would.
     */
    Activity open(String url) throws Exception {
        HBRouter.open(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + url, intent);
        return show(intent);
    }

    /**
     * The screen that from started last, waited for.
     */
    Activity next(final Activity from) throws Exception {
        final Intent[] intent = new Intent[1];
        StandIn.waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return show(intent[0]);
    }

    /**
     * What the screen shows: the fragment in front, or the whole screen when it has none.
     */
    public static View page(Activity screen) {
        List<Fragment> fragments = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible() && fragments.get(i).getView() != null) {
                return fragments.get(i).getView();
            }
        }
        return screen.getWindow().getDecorView();
    }

    public static void type(Activity screen, int id, String text) {
        EditText field = page(screen).findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    public static void tap(Activity screen, int id) {
        page(screen).findViewById(id).performClick();
        StandIn.advance(0);
    }

    /**
     * Waits for a new SMS to reach tel; returns the code in it.
     */
    String smsCode(String tel, String before) throws Exception {
        StandIn.waitFor(() -> {
            String sms = server.getStore().logins.lastSms(tel);
            return sms != null && !sms.equals(before);
        });
        StandIn.advance(0);
        return server.getStore().logins.lastSmsCode(tel);
    }

    String lastSms(String tel) {
        return server.getStore().logins.lastSms(tel);
    }
}
