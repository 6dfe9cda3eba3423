/*
 * ButterKnife binder for InvitationCodeActivity; it hands all view lookups to a new
 * InvitationCodeUnbinder, whose constructor does the binding.
 */
package com.valsaro.minebex.member.cashandcoupon;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InvitationCodeActivity_ViewBinder implements ViewBinder<InvitationCodeActivity> {
  @Override
  public Unbinder bind(Finder finder, InvitationCodeActivity target, Object source) {
    return new InvitationCodeUnbinder<>(target, finder, source);
  }
}
