package com.calnerex.beidai.address.activity;

import android.content.DialogInterface;

final class AddressItemActivity$3 implements DialogInterface.OnClickListener {
  private AddressItemActivity activity;

  AddressItemActivity$3(AddressItemActivity activity) {
    this.activity = activity;
  }

  /**
   * "确认返回": drops the unsaved input and closes the screen.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
