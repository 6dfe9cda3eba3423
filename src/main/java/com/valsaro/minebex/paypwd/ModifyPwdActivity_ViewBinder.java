/*
 * Butter Knife binder: binding a ModifyPwdActivity creates its ModifyPwdActivity_ViewBinding,
 * which is returned as the Unbinder.
 */
package com.valsaro.minebex.paypwd;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ModifyPwdActivity_ViewBinder implements ViewBinder<ModifyPwdActivity> {
    @Override
    public Unbinder bind(Finder finder, ModifyPwdActivity target, Object source) {
        return new ModifyPwdActivity_ViewBinding(target, finder, source);
    }
}
