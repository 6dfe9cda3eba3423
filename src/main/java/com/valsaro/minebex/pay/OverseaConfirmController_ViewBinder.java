/*
 * ButterKnife view binder that binds an OverseaConfirmController's views and click handlers by
 * creating its generated binding from the finder and source.
 */
package com.valsaro.minebex.pay;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OverseaConfirmController_ViewBinder implements ViewBinder<OverseaConfirmController> {
    @Override
    public Unbinder bind(Finder finder, OverseaConfirmController target, Object source) {
        return new OverseaConfirmControllerBinding<>(target, finder, source);
    }
}
