package com.valsaro.minebex.analyse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager whose page changes are reported as tabs (unless switched off); sTab is the tab of
 * the page being shown, as the statistics of its lists report it.
 */
public class ViewPagerAnalyzer extends ViewPager {

    public static Object sTab;

    private boolean analyseTabDisabled;

    public ViewPagerAnalyzer(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!analyseTabDisabled && getAdapter() != null) {
                    sTab = getAdapter().getPageTitle(position);
                }
            }
        });
    }

    public void disableAnalyseTab(boolean disable) {
        analyseTabDisabled = disable;
    }
}
