package com.valsaro.minebex.member.mine.viewbinder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MineUserBinder$ViewHolder_ViewBinder
  implements ViewBinder<MineUserBinder.ViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, MineUserBinder.ViewHolder viewHolder, Object object)
  {
    return new MineUserBinderViewBinding<>(viewHolder, finder, object);
  }
}
