/*
 * A do-nothing ViewStrategy: it creates no view, reports no empty or refresh view, and ignores
 * refresh, executor and destroy calls. Callers must therefore handle null returns.
 */
package com.valsaro.minebex.frame.viewstrategy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.frame.RequestManager;
import com.valsaro.minebex.views.EmptyView;

/**
 * 空的ViewStrategy实现，不做任何操作
 */
public class NullViewStrategy implements ViewStrategy {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Returning null means no content view is built for the page.
        return null;
    }

    @Override
    public EmptyView getEmptyView() {
        return null;
    }

    @Override
    public PullToRefreshBase getRefreshView() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setExecutor(RequestManager executor) {

    }

    @Override
    public void destroy() {

    }
}
