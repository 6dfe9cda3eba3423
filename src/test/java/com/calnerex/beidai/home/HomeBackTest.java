/*
 * Checks HomeActivity's back-key handling by dispatching back-key down events, then reading
 * whether the activity is finishing and which toast it showed last; the presses must run in order,
 * as each outcome depends on the press before.
 */
package com.calnerex.beidai.home;

import android.view.KeyEvent;

import com.calnerex.beidai.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Leaving the home screen takes two presses of back within two seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBackTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private void pressBack() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void onePressWarnsAndASecondWithinTwoSecondsExits() throws Exception {
        pressBack();
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出贝贷", ShadowToast.getTextOfLatestToast());

        // 2100 ms of real time puts the next press past the two-second window, so it only warns;
        // the press after it comes at once and falls inside the window.
        Thread.sleep(2100);
        pressBack();
        assertFalse("a press after the window only warns again", home.isFinishing());

        pressBack();
        assertTrue(home.isFinishing());
    }
}
