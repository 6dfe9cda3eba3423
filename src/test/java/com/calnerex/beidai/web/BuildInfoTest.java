package com.calnerex.beidai.web;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calnerex.beidai.StandIn;
import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.activity.BuildInfoActivity;
import com.valsaro.minebex.compat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * bbd/base/build_info lists the build notes the app ships (its assets' *build.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class BuildInfoTest {

    @Test
    public void theBuildInfoScreenShowsTheAppsBuildNotes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // open answers true when the route matched; the intent it started is then read from the
        // application.
        assertTrue(HBRouter.open(app, "beidai://bbd/base/build_info"));
        Activity screen = Robolectric.buildActivity(BuildInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_build_info);
        assertEquals(1, list.getAdapter().getItemCount());
        // The adapter count is known at once, but rows appear only after layout, so the test waits
        // for a child before reading it.
        StandIn.waitFor(() -> list.getChildCount() > 0);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_build_tag);
        assertTrue(first.getText().toString().startsWith("app: com.calnerex.beidai 4.2.0"));
    }
}
