package com.calnerex.beidai.weex;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calnerex.beidai.Screens;
import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.compat.WXDevActivity;
import com.valsaro.minebex.keyboard.KeyboardEditText;
import com.valsaro.minebex.views.MineBexPtrLoadingLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A weex page (bb/base/weex) loads its bundle from the stand-in and shows what the stand-in
 * renderer reads of it, with the app's components; a pull reaches the app's refresh header.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexPageTest {

    /**
     * Screens owns the local server whose port builds the bundle address.
     */
    private final Screens screens = new Screens() { };

    /**
     * A field initializer that can throw a checked exception needs every constructor to declare
     * it, hence this empty one.
     */
    public WeexPageTest() throws Exception {
    }

    /**
     * Runs after each test, even a failing one, so what screens opened gets closed.
     */
    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void aWeexAddressShowsItsBundleAndAPullRefreshes() throws Exception {
        // The bundle's own query, from=mine, is expected to reach the page as the text "from:
        // mine".
        String bundle = "http://127.0.0.1:" + screens.server.getPort() + "/weex/loan_record.js?from=mine";
        // The bundle URL is encoded because it travels as the url parameter; unencoded, its own
        // "?" and "=" would break up the outer query.
        WXDevActivity page = screens.open("beidai://bb/base/weex?url=" + URLEncoder.encode(bundle, "UTF-8"),
                WXDevActivity.class);
        // The page renders after it opens, so the test waits for the bundle's text before
        // asserting.
        StandIn.waitFor(() -> Screens.texts(page).contains("loan_record"));
        assertTrue(Screens.texts(page).contains("from: mine"));
        assertEquals("loan_record", find(page.getWindow().getDecorView(), KeyboardEditText.class).getHint().toString());

        View logo = page.findViewById(R.id.custom_view);
        assertEquals(0.1f, logo.getScaleX(), 0.001f);
        // The loading layout is the header; its parent is the view that takes the pull's touches.
        View refresh = (View) find(page.getWindow().getDecorView(), MineBexPtrLoadingLayout.class).getParent();
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // All three events share one down time; the move goes 200 px down, from y 10 to y 210,
        // within 50 ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 210, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 210, 0));
        assertEquals(1f, logo.getScaleX(), 0.001f);
    }

    /**
     * Pre-order depth-first search: the view itself first, then each child in order; returns the
     * first match, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
