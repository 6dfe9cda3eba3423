package com.valsaro.minebex.frame.loading;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;

/**
 * 加载更多策略（列表）：列表自己在触发加载时显示底部进度，这里在请求结束时告诉它成功或失败。
 */
public class AutoLoadMoreLoadingStrategy extends LoadingStrategy {

    private AutoLoadMoreListView listView;
    private boolean failed;

    public AutoLoadMoreLoadingStrategy(AutoLoadMoreListView listView) {
        this.listView = listView;
    }

    @Override
    public void show() {
        failed = false;
    }

    @Override
    public void onResult(Object object) {
    }

    /**
     * Called on error: the list offers to load the page again.
     */
    @Override
    public void reset() {
        failed = true;
        if (listView != null) {
            listView.onLoadMoreFailed();
        }
    }

    /**
     * Called when the request ends, after reset on an error, which it then leaves in place.
     */
    @Override
    public void hide() {
        if (listView != null && !failed) {
            listView.onLoadMoreCompleted();
        }
        listView = null;
    }
}
