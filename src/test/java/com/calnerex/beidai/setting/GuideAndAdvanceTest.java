/*
 * Starts the guide pages and the start-up ad page directly and follows the intents they start.
 * Where each page goes depends on sign-in and on a saved gesture: with both, the next screen is
 * the lock screen in unlock mode instead of home. The ad page takes its ad from the static field
 * in SplashAdHolder when it is shown, so each case sets or clears that field before showing the
 * page.
 */
package com.calnerex.beidai.setting;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.gesturelock.BeidaiGestureLockActivity;
import com.calnerex.beidai.gesturelock.GestureLockHelper;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.setting.activity.AboutMinebexActivity;
import com.calnerex.beidai.splash.AdvanceActivity;
import com.calnerex.beidai.splash.GuideActivity;
import com.calnerex.beidai.splash.ad.SplashAdHolder;
import com.calnerex.beidai.splash.model.SplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.calnerex.beidai.setting.SettingScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The guide pages and the start-up ad page, opened by intent: where each goes next, through the
 * gesture lock when it is on.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideAndAdvanceTest {

    private SettingScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new SettingScreens();
    }

    @After
    public void tearDown() {
        screens.close();
        // Clears the gesture that several tests save, so the lock is off for the next test.
        GestureLockHelper.saveGesture(screens.app, "");
    }

    @Test
    public void guideShowsOnceAndLeadsHomeOrToTheLock() throws Exception {
        assertTrue(GuideActivity.shouldShowGuide(screens.app));
        // Asking once is enough to mark the guide as shown: the second call already answers false.
        assertFalse(GuideActivity.shouldShowGuide(screens.app));

        GuideActivity guide = screens.show(GuideActivity.class, new Intent());
        assertFalse(guide.findViewById(R.id.btn_jump).isShown());
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Only the third page, at index 2, shows the jump button; the home button stays hidden
        // there.
        assertTrue(guide.findViewById(R.id.btn_jump).isShown());
        assertFalse(guide.findViewById(R.id.btn_home).isShown());
        tap(guide, R.id.btn_jump);
        assertEquals(HomeActivity.class.getName(), screens.next(guide).getComponent().getClassName());

        screens.signedIn();
        GestureLockHelper.saveGesture(screens.app, "0148");
        GuideActivity again = screens.show(GuideActivity.class, new Intent());
        tap(again, R.id.btn_home);
        Intent lock = screens.next(again);
        assertEquals(BeidaiGestureLockActivity.class.getName(), lock.getComponent().getClassName());
        // Type 2 opens the lock screen to unlock, so a signed-in user with a saved gesture passes
        // through the lock before reaching home.
        assertEquals(2, lock.getIntExtra("type", 0));
    }

    @Test
    public void advanceShowsTheAdThenGoesHome() throws Exception {
        AdvanceActivity noAd = screens.show(AdvanceActivity.class, new Intent());
        assertEquals(HomeActivity.class.getName(), screens.next(noAd).getComponent().getClassName());
        assertTrue(noAd.isFinishing());

        SplashAd ad = new SplashAd();
        ad.drawable = new ColorDrawable(0xFF4A6EE0);
        ad.duration = 3000;
        ad.target = "beidai://bbd/mine/about";
        // Set before the page is shown, because the page reads the ad from this static field when
        // it starts.
        SplashAdHolder.splashAd = ad;
        AdvanceActivity page = screens.show(AdvanceActivity.class, new Intent());
        assertTrue(((TextView) page.findViewById(R.id.tv_count)).getText().toString().endsWith(" 跳过"));
        tap(page, R.id.iv_content);
        // the ad's target opens on top of the home screen
        Set<String> opened = new HashSet<>();
        // Tapping the ad starts two screens, home and the ad's target; they are gathered into a
        // set so their order does not matter.
        opened.add(screens.next(page).getComponent().getClassName());
        opened.add(screens.next(page).getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(HomeActivity.class.getName(), AboutMinebexActivity.class.getName())), opened);
        assertTrue(page.isFinishing());

        // Set again so the timed page has its ad, whatever the tapped page left in the holder.
        SplashAdHolder.splashAd = ad;
        AdvanceActivity timed = screens.show(AdvanceActivity.class, new Intent());
        // Moves the clock 3100 ms, past the ad's 3000 ms duration, so the countdown reaches 0 and
        // the page goes home on its own.
        StandIn.advance(3100);
        assertEquals("0 跳过", ((TextView) timed.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(HomeActivity.class.getName(), screens.next(timed).getComponent().getClassName());
    }

    @Test
    public void advanceWithNoAdLeadsASignedInUserToTheLock() throws Exception {
        screens.signedIn();
        GestureLockHelper.saveGesture(screens.app, "0148");
        // Cleared so this case has no ad, whatever the earlier cases left in the holder.
        SplashAdHolder.splashAd = null;
        AdvanceActivity noAd = screens.show(AdvanceActivity.class, new Intent());
        Intent lock = screens.next(noAd);
        assertEquals(BeidaiGestureLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("type", 0));
    }
}
