package com.calnerex.beidai.address.activity;

import android.content.DialogInterface;

final class AddressItemActivity$4 implements DialogInterface.OnClickListener {
  private AddressItemActivity activity;

  AddressItemActivity$4(AddressItemActivity activity) {
    this.activity = activity;
  }

  /**
   * "继续填写": only closes the prompt, and the screen keeps its input.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
