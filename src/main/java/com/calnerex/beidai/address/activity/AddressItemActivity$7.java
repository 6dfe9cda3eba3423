package com.calnerex.beidai.address.activity;

import android.app.Activity;
import android.content.Intent;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.utils.ToastUtils;

/**
 * Order address update result: returns the working copy as "address" with RESULT_OK. onComplete
 * does nothing because this path never set loading.
 */
final class AddressItemActivity$7 implements NetCallback <CommonData> {
  private AddressItemActivity activity;

  AddressItemActivity$7(AddressItemActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(CommonData result) {
    if (result.success) {
      Intent intent = new Intent();
      intent.putExtra("address", activity.address);
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
    } else {
      ToastUtils.showToast(result.message);
    }
  }

  @Override
  public void onError(Exception e) {
    activity.handleException(e);
  }

  @Override
  public void onComplete() {

  }
}
