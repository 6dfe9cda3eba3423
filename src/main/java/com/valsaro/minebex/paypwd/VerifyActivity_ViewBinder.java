/*
 * Butter Knife binder: binding a VerifyActivity creates its VerifyActivity_ViewBinding, which is
 * returned as the Unbinder.
 */
package com.valsaro.minebex.paypwd;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerifyActivity_ViewBinder implements ViewBinder<VerifyActivity> {
    @Override
    public Unbinder bind(Finder finder, VerifyActivity target, Object source) {
        return new VerifyActivity_ViewBinding(target, finder, source);
    }
}
