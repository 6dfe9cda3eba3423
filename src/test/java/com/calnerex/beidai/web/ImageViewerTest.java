/*
 * Checks the browseImages bridge call through PageScreen. An empty images list is refused with
 * code 2. A list of three paths with currentIndex 1 starts the image viewer, whose pager holds
 * three pages with the indicator on the second. A single tap on the shown image then finishes the
 * viewer once time has moved on.
 */
package com.calnerex.beidai.web;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.calnerex.beidai.StandIn;
import com.valsaro.minebex.activity.DisplayImageActivity;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.views.AdViewPager;
import com.valsaro.minebex.views.TouchImageView;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page's browseImages opens the image viewer on the image it names; a tap closes the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void browseImagesShowsTheImagesFromTheOneNamedAndATapCloses() throws Exception {
        PageScreen page = new PageScreen("/help.html");
        // An empty array is rejected; the answer is the error object alone, with no leading null
        // for the error slot.
        assertEquals("{\"code\":2,\"message\":\"invalid param: images\\/null or length = 0\"}",
                page.call("browseImages", "{\"images\":[]}"));
        // Success answers the page with a null error and a null result.
        assertEquals("null, null", page.call("browseImages",
                "{\"images\":[\"/sdcard/a.jpg\",\"/sdcard/b.jpg\",\"/sdcard/c.jpg\"],\"currentIndex\":1}"));
        Intent intent = shadowOf(page.app).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), intent.getComponent().getClassName());

        DisplayImageActivity viewer = Robolectric.buildActivity(DisplayImageActivity.class, intent).setup().get();
        AdViewPager pager = viewer.findViewById(R.id.product_detail_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, ((CirclePageIndicator) viewer.findViewById(R.id.indicator)).getCurrentPage());

        // Child 1 is taken as the page for currentIndex 1, the image shown first; the
        // TouchImageView is its first child.
        ViewGroup shown = (ViewGroup) pager.getChildAt(1);
        TouchImageView image = (TouchImageView) shown.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The tap's effect is checked only after StandIn.advance has moved time on by 1000 ms.
        StandIn.advance(1000);
        assertTrue(viewer.isFinishing());
    }
}
