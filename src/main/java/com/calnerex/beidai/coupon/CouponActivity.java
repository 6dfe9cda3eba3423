/*
 * Hosts three coupon tabs in a ViewPager with a sliding tab strip. Each tab holds a CouponFragment
 * for one coupon type, numbered 1 to 3. The tabs start with fixed labels, and a fragment can later
 * replace them with labels from the server through setTabTitles.
 */
package com.calnerex.beidai.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.valsaro.minebex.analyse.AnalyseFragmentPagerAdapter;
import com.valsaro.minebex.analyse.annotation.PageTrack;

import java.util.List;

/**
 * Registers the coupon-list route that the coupon dialogs open, and requires the user to be logged
 * in.
 */
@Router(bundleName = "Beidai",value = "bbd/mine/coupon_list",login = true)
@PageTrack(value = "优惠券")
public class CouponActivity extends BdPlainActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useToolBarHelper(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beidai_activity_coupon);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        CouponPagerAdapter couponPagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(couponPagerAdapter);
        // The strip is bound after the pager has its adapter, so it builds its tabs from the
        // adapter's titles.
        tabs.setViewPager(viewPager);
    }

    /**
     * Overwrites the text of each tab view inside the strip's first child, pairing them by index.
     * Extra titles are ignored. If fewer titles arrive, the later tabs keep their labels, so two
     * titles leave the third tab as "已过期". A null strip means onCreate has not run yet, and the
     * call does nothing.
     */
    public void setTabTitles(List<String> titles) {
        if (tabs != null) {
            for (int i = 0; i < ((ViewGroup) tabs.getChildAt(0)).getChildCount(); i++) {
                TextView tv = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
                if (i < titles.size()) {
                    tv.setText(titles.get(i));
                }
            }
        }
    }

    private class CouponPagerAdapter extends AnalyseFragmentPagerAdapter {
        /**
         * These default labels also fix the page count at three.
         */
        final String[] titles = {"未使用","已使用","已过期"};

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0–2 map to coupon types 1–3, the same numbers CouponFragment uses to pick
            // its empty-state text.
            return CouponFragment.newInstance(position +1);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
