package com.calnerex.beidai.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnerex.beidai.StandIn;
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
import standin.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the checkout tests do as the user: sign a shopper in, open and follow screens, type and
 * tap.
 */
class PayScreens {

    private static final AtomicInteger NEXT_TEL = new AtomicInteger(1);

    final ApiStandIn server;
    final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    PayScreens() throws Exception {
        server = StandIn.start();
    }

    /**
     * A new signed-in account with a mall credit line of limit fen.
     */
    User shopper(long limit) {
        User user;
        synchronized (server.getStore()) {
            user = server.getStore().createUser(String.format("1350012%04d", NEXT_TEL.getAndIncrement()));
            user.authStatus = User.AUTH_PASSED;
            user.creditLimit = limit;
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
     * The intent of the screen the router opens for url.
     */
    Intent routed(String url, Bundle extras) {
        HBRouter.open(app, url, extras);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + url, intent);
        return intent;
    }

    /**
     * Waits for from to start a screen of class cls and shows it.
     */
    <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return show(cls, next[0]);
    }

    static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    static List<String> texts(View view) {
        return StandIn.visibleTexts(view);
    }

    /**
     * Taps the row showing text under root (or the view in it that takes taps), once it has loaded.
     */
    static void tapText(View root, String text) throws Exception {
        StandIn.waitFor(() -> {
            layout(root);
            return find(root, text) != null;
        });
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Ends the screens the test started and signs out.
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
    }
}
