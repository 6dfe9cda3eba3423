package com.valsaro.minebex.frame.viewstrategy;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener that queues the request first and then calls the onRefresh hook.
 */
class AbstractModelViewStrategy$1 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final AbstractModelViewStrategy strategy;

    AbstractModelViewStrategy$1(AbstractModelViewStrategy abstractModelViewStrategy) {
        strategy = abstractModelViewStrategy;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        strategy.refresh();
        strategy.onRefresh();
    }
}
