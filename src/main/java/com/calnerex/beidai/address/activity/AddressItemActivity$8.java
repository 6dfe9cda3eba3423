package com.calnerex.beidai.address.activity;

import android.text.TextUtils;
import android.view.View;

// 获得焦点且有内容时显示清除按钮
final class AddressItemActivity$8 implements View.OnFocusChangeListener {
  private AddressItemActivity activity;

  AddressItemActivity$8(AddressItemActivity activity) {
    this.activity = activity;
  }

  /**
   * The clear button shows only while the field is focused and non-empty; losing focus always
   * hides it.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      if (!TextUtils.isEmpty(activity.peopleEdit.getText().toString())) {
        activity.peopleEdit.setClearButtonVisible(true);
      }
    } else {
      activity.peopleEdit.setClearButtonVisible(false);
    }
  }
}
