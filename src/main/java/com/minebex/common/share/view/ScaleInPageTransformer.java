package com.minebex.common.share.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks the pages beside the current one of the pager, the more the farther they are.
 */
class ScaleInPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    ViewPager viewPager;

    @Override
    public void transformPage(View page, float position) {
        if (viewPager != null) {
            // positions count from the pager's left edge; its padding shows the neighbours
            int width = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
            if (width > 0) {
                position -= (float) viewPager.getPaddingLeft() / width;
            }
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
