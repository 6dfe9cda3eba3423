/*
 * Runs the gesture-lock screen in the two modes chosen by the intent's type extra: 1 to set a
 * pattern, 2 to unlock with the saved one. Patterns are drawn as touch sequences on the grid view.
 * Results are read from the prompt texts, the toasts, the next started screen and the helper's
 * enabled flag. Four wrong unlock attempts lead to a dialog that logs out, turns the lock off and
 * opens the login screen.
 */
package com.calnerex.beidai.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.StandIn;
import com.calnerex.beidai.gesturelock.BeidaiGestureLockActivity;
import com.calnerex.beidai.gesturelock.GestureLockHelper;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.login.activity.LoginActivity;
import com.valsaro.minebex.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The gesture lock: setting a pattern, unlocking with it, and its checks (too short, not the same
 * twice, wrong), with the way out by logging in again.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private SettingScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new SettingScreens();
    }

    @After
    public void tearDown() {
        screens.close();
        // Saves an empty gesture after each test, because some tests save a pattern and others
        // expect the lock to be off.
        GestureLockHelper.saveGesture(screens.app, "");
    }

    /**
     * Starts the lock screen with the given type; these tests use 1 for setting a pattern and 2
     * for unlocking.
     */
    private BeidaiGestureLockActivity lock(int type) {
        return screens.show(BeidaiGestureLockActivity.class,
                new Intent(screens.app, BeidaiGestureLockActivity.class).putExtra("type", type));
    }

    /** Draws the cells (digits 0 to 8, row by row) with one finger. */
    private static void draw(BeidaiGestureLockActivity screen, String cells) {
        View grid = screen.findViewById(R.id.glv);
        // Cells are squares a third of the grid's shorter side, centred in the grid; for a 300 by
        // 300 grid, cell 3 is touched at (50, 150).
        float size = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs one step past the last cell so that the final event, an up, lands on the last cell
        // again: "03678" gives a down on 0, moves over 3, 6, 7 and 8, and an up on 8.
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            float x = (grid.getWidth() - 3 * size) / 2 + (cell % 3 + 0.5f) * size;
            float y = (grid.getHeight() - 3 * size) / 2 + (cell / 3 + 0.5f) * size;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the down time t and comes one millisecond after the previous one.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
    }

    private static String text(BeidaiGestureLockActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void setAPatternThenUnlockWithIt() throws Exception {
        screens.signedIn();
        BeidaiGestureLockActivity set = lock(1);
        draw(set, "03678");
        assertEquals("请再次绘制手势密码", text(set, R.id.tv_set_prompt));
        draw(set, "03678");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertTrue(GestureLockHelper.isGestureLockEnabled(screens.app));

        BeidaiGestureLockActivity unlock = lock(2);
        draw(unlock, "03678");
        assertEquals(HomeActivity.class.getName(), screens.next(unlock).getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void tooShortOrNotTheSameTwiceIsNotSet() throws Exception {
        BeidaiGestureLockActivity set = lock(1);
        draw(set, "012");
        // Three cells are below the minimum, so the drawing is discarded and the prompt keeps its
        // first text.
        assertEquals("至少连续绘制4个点", ShadowToast.getTextOfLatestToast());
        assertEquals("请绘制手势密码", text(set, R.id.tv_set_prompt));
        draw(set, "0124");
        // The second drawing differs in its last cell, so the pattern is not confirmed and the
        // lock stays off.
        draw(set, "0125");
        assertEquals("与上次绘制不一致，请重新绘制", text(set, R.id.tv_set_prompt));
        assertFalse(set.isFinishing());
        assertFalse(GestureLockHelper.isGestureLockEnabled(screens.app));
    }

    @Test
    public void fourWrongPatternsAskToLogInAgain() throws Exception {
        screens.signedIn();
        String session = AccountManager.getSession();
        GestureLockHelper.saveGesture(screens.app, "2468");
        BeidaiGestureLockActivity unlock = lock(2);
        draw(unlock, "1357");
        // One wrong drawing leaves three chances, so the fourth wrong drawing uses up the last
        // one.
        assertEquals("手势密码输入错误，你还有3次尝试机会", text(unlock, R.id.tv_unlock_prompt));
        draw(unlock, "1357");
        draw(unlock, "1357");
        draw(unlock, "1357");
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.visibleTexts(relogin.getWindow().getDecorView()).contains("您已连续4次输错手势，请重新登录"));
        relogin.findViewById(R.id.hb_alert_positive).performClick();

        assertEquals(LoginActivity.class.getName(), screens.next(unlock).getComponent().getClassName());
        assertTrue(unlock.isFinishing());
        assertFalse(AccountManager.isLogin());
        // The server no longer knows the old session, so the user has to log in again rather than
        // just being signed out on the device.
        assertEquals(null, screens.server.getStore().userBySession(session));
        assertFalse(GestureLockHelper.isGestureLockEnabled(screens.app));
    }
}
