/*
 * Butterknife binder for OrderListSearchResultActivity; bind returns a new
 * OrderListSearchResultActivity_ViewBinding for the target, finder and source as the Unbinder.
 */
package com.valsaro.minebex.order.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderListSearchResultActivity_ViewBinder implements ViewBinder<OrderListSearchResultActivity> {
    @Override
    public Unbinder bind(Finder finder, OrderListSearchResultActivity target, Object source) {
        return new OrderListSearchResultActivity_ViewBinding<>(target, finder, source);
    }
}
