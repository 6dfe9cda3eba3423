package com.valsaro.minebex.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that lets a zoomed image's own gestures win: a touch that the pager cannot take
 * (the image's pinch with two fingers) does not fail the pager.
 */
public class AdViewPager extends ViewPager {

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // pointer index out of range during a pinch
            return false;
        }
    }
}
