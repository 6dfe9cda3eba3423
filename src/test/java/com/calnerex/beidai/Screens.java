package com.calnerex.beidai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ApiStandIn;
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every module's tests do as the user and as the phone: start the stand-in, make and sign
 * in accounts, open and follow screens, type and tap, and end it all after the test.
 */
public class Screens {

    private static final Map<String, AtomicInteger> NEXT_TEL = new ConcurrentHashMap<>();

    public final ApiStandIn server;
    public final Application app = RuntimeEnvironment.getApplication();
    protected final List<ActivityController<?>> started = new ArrayList<>();

    protected Screens() throws IOException {
        server = StandIn.start();
    }

    /**
     * A new account whose phone number is prefix and the next number of that prefix (four digits).
     */
    protected User newUser(String prefix) {
        AtomicInteger next = NEXT_TEL.computeIfAbsent(prefix, p -> new AtomicInteger(1));
        return server.getStore().createUser(String.format(prefix + "%04d", next.getAndIncrement()));
    }

    /**
     * Stores a session of tel on this device, as a login leaves it.
     */
    protected void storeSession(String tel) {
        PrefUtils.putString(app, "minebex_pref_session", server.createSession(tel));
    }

    /**
     * Starts the screen of class cls with the intent and returns it, set up and resumed.
     */
    public <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * The intent of the screen the router opens for url, as a screen of the app opening it would.
     */
    public Intent routed(String url, Bundle extras) {
        HBRouter.open(app, url, extras);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + url, intent);
        return intent;
    }

    /**
     * Opens url as a screen of the app would and shows the screen it reaches.
     */
    public <T extends Activity> T open(String url, Class<T> cls) {
        HBRouter.open(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + url, intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return show(cls, intent);
    }

    /**
     * Waits for from to start a screen of class cls and shows it.
     */
    public <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return show(cls, next[0]);
    }

    public static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    public static List<String> texts(Activity screen) {
        return StandIn.visibleTexts(screen.getWindow().getDecorView());
    }

    /**
     * Ends the screens the test started and signs out, so the next test starts clean.
     */
    public void close() {
        endScreens();
        if (AccountManager.isLogin()) {
            AccountManager.clearAccountInfo();
        }
    }

    /**
     * Ends the screens the test started, the last first.
     */
    protected void endScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        started.clear();
    }
}
