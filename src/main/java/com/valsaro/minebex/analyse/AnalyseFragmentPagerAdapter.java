package com.valsaro.minebex.analyse;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Base of the fragment pager adapters of tracked pages (one fragment a tab).
 */
public abstract class AnalyseFragmentPagerAdapter extends FragmentPagerAdapter {

    public AnalyseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
