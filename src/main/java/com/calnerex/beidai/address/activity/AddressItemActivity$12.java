package com.calnerex.beidai.address.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calnerex.beidai.address.widget.AddressSelectDialog;

final class AddressItemActivity$12 implements View.OnClickListener {
  private AddressItemActivity activity;

  AddressItemActivity$12(AddressItemActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.hideKeyboard();
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    // Any dialog under the same tag is removed and pending transactions are run before the isAdded
    // check. The single cached regionDialog is then never shown twice.
    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("AddressSelectDialog");
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);

    if (activity.regionDialog == null) {
      activity.regionDialog = AddressSelectDialog.newInstance();
    }

    activity.getSupportFragmentManager().executePendingTransactions();
    if (!activity.regionDialog.isAdded()) {
      activity.regionDialog.show(ft, "AddressSelectDialog");
    }
  }
}
