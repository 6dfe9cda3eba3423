/*
 * A ViewPager subclass with no behaviour of its own; its one constructor is the two-argument form
 * that layout inflation uses.
 */
package com.minebex.android.hbautumn.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a template's banner.
 */
public class AdViewPager extends ViewPager {

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
