package com.calnerex.beidai;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.utils.Logger;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ApiStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in once per test JVM, points the app at it, and waits for the app's
 * network answers on the main looper.
 */
public final class StandIn {

    private static ApiStandIn server;

    private StandIn() {
    }

    public static synchronized ApiStandIn start() throws IOException {
        if (server == null) {
            server = ApiStandIn.start(0);
        }
        String host = "127.0.0.1:" + server.getPort();
        System.setProperty("api.host", host);
        Logger.targetHost = host;
        askConfigAgain();
        return server;
    }

    /**
     * Robolectric empties the main looper between tests, so a config answer on its way when the
     * last test ended is lost; its request stays open and ConfigManager asks no more. Ends that
     * request and has the app ask the stand-in for its config. Before the Application is made (the
     * start's @BeforeClass) there is nothing to ask again: its start fetches the config.
     */
    private static void askConfigAgain() {
        if (MinebexApp.getApplication() == null) {
            return;
        }
        try {
            Field field = ConfigManager.class.getDeclaredField("mRequest");
            field.setAccessible(true);
            BaseApiRequest<?> request = (BaseApiRequest<?>) field.get(ConfigManager.getInstance());
            if (request != null) {
                request.finish();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ConfigManager.getInstance().load();
    }

    /**
     * Runs the main looper until the condition holds; fails after thirty seconds (a loaded machine is slow).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Advances the main looper's clock, running what was posted for that time.
     */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * The texts a user sees under the view, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
