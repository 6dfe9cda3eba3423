/*
 * Binds ModifyPwdActivity's three annotated view fields by id through ButterKnife's Finder and
 * clears them again on unbind. The constructor needs the inflated layout, and unbind may run only
 * once per binding.
 */
package com.valsaro.minebex.paypwd;

import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.views.VerifyPasswordView;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
    private ModifyPwdActivity target;

    @UiThread
    public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
        // missing or the view has another type.
        target.mHBTopbar = finder.findRequiredViewAsType(source, R.id.trade_patpwd_modify_pwd_topbar, "field 'mHBTopbar'", HBTopbar.class);
        target.mTextView = finder.findRequiredViewAsType(source, R.id.trade_patpwd_modify_pwd_tv_reset, "field 'mTextView'", TextView.class);
        target.mVerifyPasswordView = finder.findRequiredViewAsType(source, R.id.trade_patpwd_modify_pwd_vpv, "field 'mVerifyPasswordView'", VerifyPasswordView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyPwdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of nulling the fields twice.
        this.target = null;

        target.mHBTopbar = null;
        target.mTextView = null;
        target.mVerifyPasswordView = null;
    }
}
