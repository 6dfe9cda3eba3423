package com.valsaro.minebex.analyse;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

/**
 * Exposure statistics of the product rows of a pull-to-refresh list (tag names the list's kind);
 * subclasses bound the positions counted.
 */
public class ItemExposureAnalyzer extends PageAnalyzer {

    protected final String tag;

    public ItemExposureAnalyzer(PullToRefreshListView listView, String tag) {
        super(listView);
        this.tag = tag;
    }

    public void setTrackParams(Map<String, Object> params) {
        setParams(params);
    }

    protected int clampIndex(int index) {
        return index;
    }

    protected int clampIndexSecond(int indexSecond) {
        return indexSecond;
    }

    protected boolean isOutOfRange(int index, int indexSecond) {
        return false;
    }
}
