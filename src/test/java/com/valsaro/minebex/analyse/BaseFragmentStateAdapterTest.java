/*
 * Attaches a two-page state-saving adapter to a ViewPager in a real activity, lays the pager out,
 * and checks that the first page's fragment was attached to that activity.
 */
package com.valsaro.minebex.analyse;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;

/**
 * A state-saving pager adapter shows its pages in the ViewPager it is attached to.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentStateAdapterTest {

    @Test
    public void theAttachedPagerShowsTheAdaptersFirstPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Fragment transactions place fragments by container id, so the pager needs an id before
        // the adapter adds pages into it.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        final Fragment first = new Fragment();
        pager.setAdapter(new BaseFragmentStateAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only page 0 returns the kept fragment the assertion checks.
                return position == 0 ? first : new Fragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // The pager creates its pages while it measures and lays out, so without these calls no
        // fragment would be attached.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        assertSame(activity, first.getActivity());
    }
}
