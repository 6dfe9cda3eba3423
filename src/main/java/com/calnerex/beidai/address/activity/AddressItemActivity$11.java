package com.calnerex.beidai.address.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.calnerex.beidai.R;
import com.calnerex.beidai.address.request.DelAddressRequest;
import com.valsaro.minebex.net.NetExecutor;

// 移除地址
final class AddressItemActivity$11 implements View.OnClickListener {
  final AddressItemActivity activity;

  AddressItemActivity$11(AddressItemActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    new AlertDialog.Builder(activity).setTitle(R.string.member_address_delete)
        .setMessage(R.string.member_address_delete_confirm)
        .setNegativeButton("取消", null)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The button stays disabled until delListener.onComplete. An unfinished earlier delete
            // request is finished first so only one runs at a time.
            activity.deleteButton.setEnabled(false);
            if (activity.delRequest != null && !activity.delRequest.isFinished) {
              activity.delRequest.finish();
            }
            activity.setLoading(true);

            activity.delRequest = new DelAddressRequest();
            activity.delRequest.setAddressId(activity.address.mId);
            activity.delRequest.setRequestListener(activity.delListener);
            NetExecutor.execute(activity.delRequest);
          }
        })
        .show();
  }
}
