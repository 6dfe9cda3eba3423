package com.valsaro.minebex.analyse;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;

/**
 * Exposure statistics of a page whose list loads more as it is scrolled.
 */
public class AutoLoadMorePageListener extends PageAnalyzer {

    public AutoLoadMorePageListener(AutoLoadMoreListView listView) {
        super(listView);
    }
}
