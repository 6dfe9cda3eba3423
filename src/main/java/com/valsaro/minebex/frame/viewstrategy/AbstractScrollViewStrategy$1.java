package com.valsaro.minebex.frame.viewstrategy;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener for scroll content. It queues the whole-page request, then calls the
 * onRefresh hook.
 */
class AbstractScrollViewStrategy$1 implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    final AbstractScrollViewStrategy strategy;

    AbstractScrollViewStrategy$1(AbstractScrollViewStrategy abstractScrollViewStrategy) {
        strategy = abstractScrollViewStrategy;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        strategy.refresh();
        strategy.onRefresh();
    }
}
