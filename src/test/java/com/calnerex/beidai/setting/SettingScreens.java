package com.calnerex.beidai.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ApiStandIn;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the settings tests do as the user: sign in, open and follow screens, type and tap.
 */
class SettingScreens {

    private static final AtomicInteger NEXT_TEL = new AtomicInteger(1);

    final ApiStandIn server;
    final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    SettingScreens() throws Exception {
        server = StandIn.start();
        OcrUserInfoManager.clear();
    }

    /**
     * A new account, signed in on this device, with a debit card of each given number.
     */
    User signedIn(String... cards) {
        User user;
        synchronized (server.getStore()) {
            user = server.getStore().createUser(String.format("1590000%04d", NEXT_TEL.getAndIncrement()));
            user.nick = "小贝" + user.uid;
            user.realName = "李四";
            user.authStatus = User.AUTH_PASSED;
            user.creditLimit = 10000_00;
            for (String card : cards) {
                user.bankCards.add(card);
            }
        }
        PrefUtils.putString(app, "minebex_pref_session", server.createSession(user.tel));
        return user;
    }

    <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * The user comes back to screen (the one above it closed).
     */
    void back(Activity screen) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
    }

    /**
     * The intent of the next screen from starts, once it has.
     */
    Intent next(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return show(cls, intent);
    }

    static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static List<String> texts(Activity screen) {
        return StandIn.visibleTexts(screen.getWindow().getDecorView());
    }

    /**
     * Ends the screens the test started and signs out, so the next test starts clean.
     */
    void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        started.clear();
        if (AccountManager.isLogin()) {
            AccountManager.clearAccountInfo();
        }
        OcrUserInfoManager.clear();
    }
}
