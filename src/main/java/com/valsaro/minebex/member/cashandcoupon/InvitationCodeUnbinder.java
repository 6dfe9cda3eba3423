/*
 * Holds the ButterKnife bindings for InvitationCodeActivity. The constructor looks up the seven
 * views in source and writes them into the activity's package-visible fields. unbind nulls the
 * same seven fields and drops the target, so it can run only once; a second call throws
 * IllegalStateException.
 */
package com.valsaro.minebex.member.cashandcoupon;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.minebex.android.hbview.topbar.HBTopbar;
import com.valsaro.minebex.member.R;

public class InvitationCodeUnbinder<T extends InvitationCodeActivity> implements Unbinder {
  protected T mTarget;

  public InvitationCodeUnbinder(T target, Finder finder, Object source) {
    this.mTarget = target;

    // Each lookup is required; the quoted field name is used in the error ButterKnife raises when
    // the view is missing or of another type.
    target.mIvCoupon = finder.findRequiredViewAsType(source, R.id.iv_coupon, "field 'mIvCoupon'", ImageView.class);
    target.mTvCouponTitle = finder.findRequiredViewAsType(source, R.id.tv_coupon_title, "field 'mTvCouponTitle'", TextView.class);
    target.mTvCouponDesc = finder.findRequiredViewAsType(source, R.id.tv_coupon_desc, "field 'mTvCouponDesc'", TextView.class);
    target.mEtInvitationCode = finder.findRequiredViewAsType(source, R.id.et_invitation_code, "field 'mEtInvitationCode'", EditText.class);
    target.mTvObtain = finder.findRequiredViewAsType(source, R.id.tv_obtain, "field 'mTvObtain'", TextView.class);
    target.mTvJump = finder.findRequiredViewAsType(source, R.id.tv_jump, "field 'mTvJump'", TextView.class);
    target.mTopBar = finder.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", HBTopbar.class);
  }

  @Override
  public void unbind() {
    T target = this.mTarget;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvCoupon = null;
    target.mTvCouponTitle = null;
    target.mTvCouponDesc = null;
    target.mEtInvitationCode = null;
    target.mTvObtain = null;
    target.mTvJump = null;
    target.mTopBar = null;

    this.mTarget = null;
  }
}
