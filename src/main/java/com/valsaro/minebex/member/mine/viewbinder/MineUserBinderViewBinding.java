/*
 * Butter Knife style view binding for MineUserBinder.ViewHolder. The constructor looks up eleven
 * required views by id through the Finder and assigns them to the holder's fields, and unbind sets
 * all eleven fields back to null. A binding can be unbound only once.
 */
package com.valsaro.minebex.member.mine.viewbinder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.valsaro.minebex.member.R;
import com.valsaro.minebex.views.CircleImageView;

public class MineUserBinderViewBinding<T extends MineUserBinder.ViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  protected T target;

  public MineUserBinderViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each quoted field name is the text the Finder reports when the view is missing or has
    // another type, so a layout without one of these ids fails here.
    target.mProfileAvatar = finder.findRequiredViewAsType(source, R.id.profile_avatar, "field 'mProfileAvatar'", CircleImageView.class);
    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvRightTitle = finder.findRequiredViewAsType(source, R.id.tv_right_title, "field 'mTvRightTitle'", TextView.class);
    target.mIvRightImg = finder.findRequiredViewAsType(source, R.id.iv_right_img, "field 'mIvRightImg'", ImageView.class);
    target.mLlRightItem = finder.findRequiredViewAsType(source, R.id.ll_right_item, "field 'mLlRightItem'", LinearLayout.class);
    target.mProfileNick = finder.findRequiredViewAsType(source, R.id.profile_nick, "field 'mProfileNick'", TextView.class);
    target.mLlProfileIcons = finder.findRequiredViewAsType(source, R.id.ll_profile_icons, "field 'mLlProfileIcons'", LinearLayout.class);
    target.mProfilePanel = finder.findRequiredViewAsType(source, R.id.profile_panel, "field 'mProfilePanel'", RelativeLayout.class);
    target.mBtnRegister = finder.findRequiredViewAsType(source, R.id.btn_register, "field 'mBtnRegister'", Button.class);
    target.mBtnLogin = finder.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mLoginPanel = finder.findRequiredViewAsType(source, R.id.login_panel, "field 'mLoginPanel'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProfileAvatar = null;
    target.mIvBack = null;
    target.mTvRightTitle = null;
    target.mIvRightImg = null;
    target.mLlRightItem = null;
    target.mProfileNick = null;
    target.mLlProfileIcons = null;
    target.mProfilePanel = null;
    target.mBtnRegister = null;
    target.mBtnLogin = null;
    target.mLoginPanel = null;

    // Cleared last, after the holder's fields, so a repeated unbind is detected by the check
    // above.
    this.target = null;
  }
}
