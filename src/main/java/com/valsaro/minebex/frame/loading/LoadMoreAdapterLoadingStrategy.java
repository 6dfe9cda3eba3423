/*
 * Tells a LoadMoreAdapter how a next-page request ended: reset on an error switches it to
 * tap-to-load, and hide then signals completion only if no error happened.
 */
package com.valsaro.minebex.frame.loading;

import com.valsaro.minebex.frame.adapter.LoadMoreAdapter;

/**
 * 加载更多策略（RecyclerView）：请求结束时让适配器收起加载中的底部，失败时换成点击重试。
 */
public class LoadMoreAdapterLoadingStrategy extends LoadingStrategy {

    private LoadMoreAdapter adapter;
    private boolean failed;

    public LoadMoreAdapterLoadingStrategy(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void show() {
        failed = false;
    }

    @Override
    public void onResult(Object object) {
    }

    @Override
    public void reset() {
        // Set before hide runs, so hide skips onLoadComplete and the tap-to-load footer stays in
        // place.
        failed = true;
        if (adapter != null) {
            adapter.showManualLoad();
        }
    }

    @Override
    public void hide() {
        if (adapter != null && !failed) {
            adapter.onLoadComplete();
        }
        adapter = null;
    }
}
