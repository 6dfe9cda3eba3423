package com.valsaro.minebex.analyse;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

/**
 * Exposure statistics of a page whose list is a pull-to-refresh RecyclerView.
 */
public class RecyclerViewPageListener extends PageAnalyzer {

    public RecyclerViewPageListener(PullToRefreshRecyclerView listView) {
        super(listView);
    }
}
