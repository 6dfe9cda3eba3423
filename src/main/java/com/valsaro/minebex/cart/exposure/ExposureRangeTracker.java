/*
 * Exposure analyzer for a pull-to-refresh list that limits tracked positions to a window set
 * through setRange. clampIndex and clampIndexSecond pin the first and last visible index into
 * [min, max], and isOutOfRange rejects a span that lies entirely below the minimum.
 */
package com.valsaro.minebex.cart.exposure;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsaro.minebex.analyse.ListExposureAnalyzer;

/**
 * 带有限定范围的曝光跟踪器
 *
 */

public class ExposureRangeTracker extends ListExposureAnalyzer {
    public ExposureRangeTracker(PullToRefreshListView listView, String tag) {
        super(listView, tag);
    }

    /**
     * Both bounds are 0 until setRange is called, so every index clamps to 0 before then.
     */
    private int minIndex;
    private int maxIndex;

    /**
     * 设置曝光的范围
     *
     * @param min
     * @param max
     */
    public void setRange(int min, int max) {
        minIndex = min;
        maxIndex = max;
    }

    @Override
    protected int clampIndex(int index) {
        // With range 2..10, index 0 becomes 2, 15 becomes 10 and 5 stays 5; if min exceeds max,
        // the result is always max.
        return Math.min(Math.max(index, minIndex), maxIndex);
    }

    @Override
    protected int clampIndexSecond(int indexSecond) {
        return Math.min(Math.max(indexSecond, minIndex), maxIndex);
    }

    @Override
    protected boolean isOutOfRange(int index, int indexSecond) {
        // A span is rejected only when both ends fall below min; a span above max is not rejected
        // and both of its ends clamp to max.
        return index < minIndex && indexSecond < minIndex;
    }
}
