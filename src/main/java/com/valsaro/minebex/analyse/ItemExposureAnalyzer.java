package com.valsaro.minebex.analyse;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

/**
 * Exposure statistics of the items of a list (each row's data converted with the list's values).
 */
public class ItemExposureAnalyzer extends ListExposureAnalyzer {

    public ItemExposureAnalyzer(PullToRefreshListView listView, String tag) {
        super(listView, tag);
    }

    public void setTrackParams(Map<String, Object> params) {
        setParams(params);
    }
}
