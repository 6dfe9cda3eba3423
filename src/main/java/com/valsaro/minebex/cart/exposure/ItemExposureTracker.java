/*
 * Applies the same clamping and range test as ExposureRangeTracker but on ItemExposureAnalyzer,
 * with fixed bounds instead of a settable window.
 */
package com.valsaro.minebex.cart.exposure;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsaro.minebex.analyse.ItemExposureAnalyzer;

public class ItemExposureTracker extends ItemExposureAnalyzer {
    public ItemExposureTracker(PullToRefreshListView listView, String tag) {
        super(listView, tag);
    }

    /**
     * Nothing here reassigns these, so indices clamp below at 0 and are unbounded above.
     */
    private int minIndex;
    private int maxIndex = Integer.MAX_VALUE;

    @Override
    protected int clampIndex(int index) {
        // A negative index such as -1 becomes 0, and any non-negative index passes through
        // unchanged.
        return Math.min(Math.max(index, minIndex), maxIndex);
    }

    @Override
    protected int clampIndexSecond(int indexSecond) {
        return Math.min(Math.max(indexSecond, minIndex), maxIndex);
    }

    @Override
    protected boolean isOutOfRange(int index, int indexSecond) {
        // With minIndex fixed at 0, a span is rejected only when both of its ends are negative.
        return index < minIndex && indexSecond < minIndex;
    }
}
