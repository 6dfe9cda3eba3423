package com.valsaro.minebex.analyse;

import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Abstract base for state-saving fragment pager adapters; it hands null to the superclass
 * constructor.
 */
public abstract class BaseFragmentStateAdapter extends FragmentStatePagerAdapter {

    protected BaseFragmentStateAdapter() {
        super(null);
    }
}
