/*
 * Gives ButterKnife the binding for OrderListSearchActivity: bind builds an
 * OrderListSearchActivity_ViewBinding over the target, finder and source, and returns it as the
 * Unbinder.
 */
package com.valsaro.minebex.order.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderListSearchActivity_ViewBinder implements ViewBinder<OrderListSearchActivity> {
  @Override
  public Unbinder bind(Finder finder, OrderListSearchActivity target, Object source) {
    return new OrderListSearchActivity_ViewBinding<>(target, finder, source);
  }
}
