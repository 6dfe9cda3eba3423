package com.valsaro.minebex.analyse;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Abstract base for state-saving fragment pager adapters; it hands the fragment manager to the
 * superclass constructor.
 */
public abstract class BaseFragmentStateAdapter extends FragmentStatePagerAdapter {

    protected BaseFragmentStateAdapter(FragmentManager fm) {
        super(fm);
    }
}
