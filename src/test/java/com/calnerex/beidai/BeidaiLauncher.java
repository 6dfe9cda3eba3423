package com.calnerex.beidai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.splash.BeidaiSplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start command (see README): starts the API stand-in, launches the splash screen
 * in Robolectric, follows it to the screen it opens, and prints each home tab as a user sees it.
 * Its name does not end in Test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class BeidaiLauncher {

    /**
     * Starts the stand-in and points the app at it before the app starts: Robolectric runs this
     * in the sandbox before it creates the Application, whose start fetches the config once.
     */
    @BeforeClass
    public static void startTheServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void launch() throws Exception {
        ActivityController<BeidaiSplashActivity> splash = Robolectric.buildActivity(BeidaiSplashActivity.class).setup();
        print(splash.get());
        StandIn.advance(1000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        int[] tabs = {R.id.tab_first, R.id.tab_second, R.id.tab_third};
        for (int tab : tabs) {
            home.findViewById(tab).performClick();
            settle(home);
            print(home);
        }
    }

    /**
     * Lets the screen finish its requests: runs the main looper until what it shows has stayed the
     * same for half a second.
     */
    private static void settle(Activity activity) throws Exception {
        final View root = activity.getWindow().getDecorView();
        final String[] last = {""};
        final long[] since = {System.currentTimeMillis()};
        StandIn.waitFor(() -> {
            String now = String.valueOf(StandIn.visibleTexts(root));
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 500;
        });
    }

    private static void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        for (String text : StandIn.visibleTexts(root)) {
            System.out.println("   " + text);
        }
    }
}
