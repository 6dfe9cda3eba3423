package com.calnerex.beidai.myincome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.ocruserinfo.OcrUserInfoManager;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ApiStandIn;
import standin.Earnings;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the income and identity tests do as the user: sign an account in, open screens by their
 * router address, follow the screens they open, type, tap, read the SMS the stand-in sent.
 */
class IncomeScreens {

    static final String CARD = "6222020200112233445";
    private static final AtomicInteger NEXT_TEL = new AtomicInteger(1);

    final ApiStandIn server;
    final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    IncomeScreens() throws Exception {
        server = StandIn.start();
        OcrUserInfoManager.clear();
    }

    /**
     * A new account with a debit card, an identity, and rewards of the given amounts (fen):
     * settled ones, then one frozen invitation reward of frozen fen.
     */
    User earner(long frozen, long... settled) {
        synchronized (server.getStore()) {
            User user = server.getStore().createUser(String.format("1360000%04d", NEXT_TEL.getAndIncrement()));
            user.realName = "张三";
            user.bankCards.add(CARD);
            Earnings.Account account = server.getStore().earnings.of(user);
            for (long amount : settled) {
                account.rewards.add(new Earnings.Reward(Earnings.INVITATION, amount, true, "已到账"));
            }
            account.rewards.add(new Earnings.Reward(Earnings.INVITATION, frozen, false, "待好友首次借款"));
            return user;
        }
    }

    /**
     * Signs user in on this device as a login leaves it: the session stored and the user's
     * identity info loaded.
     */
    void signIn(final User user) throws Exception {
        PrefUtils.putString(app, "minebex_pref_session", server.createSession(user.tel));
        OcrUserInfoManager.refresh();
        StandIn.waitFor(() -> user.tel.equals(OcrUserInfoManager.getOcrUserInfo().tel));
    }

    <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Opens url as a screen of the app would and shows the screen it reaches.
     */
    <T extends Activity> T open(String url, Class<T> cls) {
        HBRouter.open(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + url, intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return show(cls, intent);
    }

    /**
     * The next screen the app started (from any screen), once it has; null shows nothing.
     */
    Intent next() throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    <T extends Activity> T follow(Class<T> cls) throws Exception {
        Intent intent = next();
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
     * The code in the SMS the stand-in sent to tel, once one came.
     */
    String smsCode(final String tel) throws Exception {
        StandIn.waitFor(() -> server.getStore().logins.lastSmsCode(tel) != null);
        return server.getStore().logins.lastSmsCode(tel);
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
