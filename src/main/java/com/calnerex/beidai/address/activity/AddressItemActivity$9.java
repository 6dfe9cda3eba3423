package com.calnerex.beidai.address.activity;

import android.text.TextUtils;
import android.view.View;

// 获得焦点时清空原手机号，有内容时显示清除按钮
final class AddressItemActivity$9 implements View.OnFocusChangeListener {
  private AddressItemActivity activity;

  AddressItemActivity$9(AddressItemActivity activity) {
    this.activity = activity;
  }

  /**
   * On focus, a phone still equal to originalPhone is wiped so it must be retyped, while an edited
   * number is kept. The clear button then follows the focus-and-content rule.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      if (TextUtils.equals(activity.phoneEdit.getText().toString(), activity.originalPhone)) {
        activity.phoneEdit.setText("");
      }
      if (!TextUtils.isEmpty(activity.phoneEdit.getText().toString())) {
        activity.phoneEdit.setClearButtonVisible(true);
      }
    } else {
      activity.phoneEdit.setClearButtonVisible(false);
    }
  }
}
