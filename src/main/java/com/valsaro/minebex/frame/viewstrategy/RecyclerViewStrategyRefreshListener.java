/*
 * Connects the pull-to-refresh gesture of a RecyclerView to its RecyclerViewStrategy; the listener
 * holds no state of its own.
 */
package com.valsaro.minebex.frame.viewstrategy;

import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener for RecyclerViewStrategy. It calls refresh before the onRefresh2 hook.
 */
class RecyclerViewStrategyRefreshListener implements PullToRefreshBase.OnRefreshListener<RecyclerView> {
    final RecyclerViewStrategy strategy;

    RecyclerViewStrategyRefreshListener(RecyclerViewStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
        // Runs on every pull, including repeated pulls; the listener itself does nothing to stop
        // refreshes from overlapping.
        strategy.refresh();
        strategy.onRefresh2();
    }
}
