/*
 * Load-more hook that reads a RecyclerViewStrategy's hasMore and page fields and queues its
 * next-page request with loading type 2 and the strategy's listener; a null request is skipped.
 */
package com.valsaro.minebex.frame.viewstrategy;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.minebex.frame.RequestTask;

class RecyclerViewStrategyLoadMoreHelper extends AutoLoadMoreListView.OnLoadMoreHelper {
    final RecyclerViewStrategy strategy;

    RecyclerViewStrategyLoadMoreHelper(RecyclerViewStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public boolean canLoadMore() {
        return strategy.hasMore;
    }

    @Override
    public void onLoadMore() {
        // page is read at call time, so each load asks for whatever page the strategy currently
        // holds.
        RequestTask request = strategy.createRequest(strategy.page);
        if (request != null) {
            request.setLoadingType(2);
            request.setRequestListener(strategy.listener);
            strategy.executor.addRequest(request);
        }
    }
}
