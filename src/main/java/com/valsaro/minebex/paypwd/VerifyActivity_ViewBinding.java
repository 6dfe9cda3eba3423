/*
 * Binds VerifyActivity's six annotated view fields by id through ButterKnife's Finder. Unbind
 * clears them and the target, so the binding no longer holds the activity's views.
 */
package com.valsaro.minebex.paypwd;

import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.paypwd.view.PinEntryEditText;

public class VerifyActivity_ViewBinding implements Unbinder {
    private VerifyActivity target;

    @UiThread
    public VerifyActivity_ViewBinding(VerifyActivity target, Finder finder, Object source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field when the id is absent
        // from the layout or the view has another type, so the layout must contain all six ids.
        target.mHBTopbar = finder.findRequiredViewAsType(source, R.id.trade_patpwd_verify_topbar, "field 'mHBTopbar'", HBTopbar.class);
        target.mTvPhoneNo = finder.findRequiredViewAsType(source, R.id.trade_patpwd_verify_tv_phone, "field 'mTvPhoneNo'", TextView.class);
        target.mTvUpdate = finder.findRequiredViewAsType(source, R.id.trade_paypwd_verfiy_tv_update, "field 'mTvUpdate'", TextView.class);
        target.mPinEntryEditText = finder.findRequiredViewAsType(source, R.id.trade_patpwd_verify_et_pin_entry, "field 'mPinEntryEditText'", PinEntryEditText.class);
        target.mTvSendAgain = finder.findRequiredViewAsType(source, R.id.trade_patpwd_verify_tv_reset, "field 'mTvSendAgain'", TextView.class);
        target.mTvCountTime = finder.findRequiredViewAsType(source, R.id.trade_patpwd_verify_tv_counttime, "field 'mTvCountTime'", TextView.class);
    }

    /**
     * Subclasses that override unbind must call this version, as CallSuper marks.
     */
    @Override
    @CallSuper
    public void unbind() {
        VerifyActivity target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHBTopbar = null;
        target.mTvPhoneNo = null;
        target.mTvUpdate = null;
        target.mPinEntryEditText = null;
        target.mTvSendAgain = null;
        target.mTvCountTime = null;
    }
}
