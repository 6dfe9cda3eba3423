/*
 * Connects OrderListSearchResultActivity to its layout: it finds the result list and the empty
 * view in source and stores them in the activity. unbind sets both fields back to null.
 */
package com.valsaro.minebex.order.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.views.EmptyView;

/**
 * Binds OrderListSearchResultActivity's list and empty view.
 */
public class OrderListSearchResultActivity_ViewBinding<T extends OrderListSearchResultActivity> implements Unbinder {
    protected T target;

    public OrderListSearchResultActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.mAutoLoadMoreListView = finder.findRequiredViewAsType(source, R.id.order_search_result_list, "field 'mAutoLoadMoreListView'", AutoLoadMoreListView.class);
        // Required lookup, so a layout without this id fails at bind time.
        target.mEmptyView = finder.findRequiredViewAsType(source, R.id.order_search_result_empty, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mAutoLoadMoreListView = null;
        target.mEmptyView = null;
        this.target = null;
    }
}
