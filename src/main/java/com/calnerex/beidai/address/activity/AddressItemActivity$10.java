package com.calnerex.beidai.address.activity;

import android.graphics.Rect;
import android.view.TouchDelegate;

import com.calnerex.beidai.R;

/**
 * 增大默认地址勾选框的点击范围
 */
final class AddressItemActivity$10 implements Runnable {
  private AddressItemActivity activity;

  AddressItemActivity$10(AddressItemActivity activity) {
    this.activity = activity;
  }

  /**
   * Runs through post so the checkbox has been laid out and its hit rect is valid.
   */
  @Override
  public void run() {
    // The hit rect grows by 10 px on each side, so a 40x40 box becomes 60x60. Touches on
    // rl_default_address inside it go to the checkbox.
    Rect rect = new Rect();
    activity.defaultCheck.getHitRect(rect);
    rect.left -= 10;
    rect.right += 10;
    rect.top -= 10;
    rect.bottom += 10;
    activity.findViewById(R.id.rl_default_address)
        .setTouchDelegate(new TouchDelegate(rect, activity.defaultCheck));
  }
}
