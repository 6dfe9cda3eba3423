package com.calnerex.beidai.address.activity;

import android.content.DialogInterface;

import com.calnerex.beidai.address.request.AddAddressRequest;
import com.calnerex.beidai.address.request.OrderAddressUpdate;
import com.calnerex.beidai.address.request.UpdAddressRequest;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.net.NetExecutor;

final class AddressItemActivity$2 implements DialogInterface.OnClickListener {
  private AddressItemActivity activity;
  private Address address;

  AddressItemActivity$2(AddressItemActivity activity, Address address) {
    this.activity = activity;
    this.address = address;
  }

  /**
   * Runs on confirm. In edit mode an unchanged address just closes the screen with no request.
   * "tag_tid" routes to the order update with the tid sent as "oid"; otherwise UpdAddressRequest
   * is used. Add mode sends AddAddressRequest.
   */
  public void onClick(DialogInterface dialog, int which) {
    if (activity.originalAddress != null) {//编辑地址
      if (!activity.originalAddress.equals(address)) {
        if (activity.getIntent().hasExtra("tag_tid")) {//修改订单地址
          // This path never calls setLoading and reports to AddressItemActivity$7, so "完成" stays
          // visible while it runs.
          OrderAddressUpdate request = new OrderAddressUpdate();
          Address addressTmp = activity.address;
          String tid = activity.getIntent().getStringExtra("tag_tid");
          request.mEntityParams.put("oid", tid);
          request.mEntityParams.put("address_id", addressTmp.mId);
          request.mEntityParams.put("receiver_name", addressTmp.mName);
          request.mEntityParams.put("receiver_phone", addressTmp.mPhone);
          request.mEntityParams.put("province", addressTmp.mProvinceId);
          request.mEntityParams.put("city", addressTmp.mCityId);
          request.mEntityParams.put("area", addressTmp.mAreaId);
          request.mEntityParams.put("address", addressTmp.mDetail);
          request.setRequestListener(new AddressItemActivity$7(activity));
          activity.addRequestToQueue(request);
        } else {//普通地址
          // An unfinished earlier request is finished before being replaced. Loading then hides
          // "完成" until updListener.onComplete.
          if (activity.updRequest != null && !activity.updRequest.isFinished) {
            activity.updRequest.finish();
          }
          activity.setLoading(true);
          activity.updRequest = new UpdAddressRequest();
          activity.updRequest.fillFromAddress(activity.address);
          activity.updRequest.setRequestListener(activity.updListener);
          NetExecutor.execute(activity.updRequest);
        }
      } else {
        activity.finish();
      }
    } else {//新增地址
      // Same single-request rule as the update path; addListener clears loading when done.
      if (activity.addRequest != null && !activity.addRequest.isFinished) {
        activity.addRequest.finish();
      }
      activity.setLoading(true);
      activity.addRequest = new AddAddressRequest();
      activity.addRequest.mEntityParams.put("aid", activity.address.mId);
      activity.addRequest.mEntityParams.put("name", activity.address.mName);
      activity.addRequest.mEntityParams.put("tel", activity.address.mPhone);
      activity.addRequest.mEntityParams.put("province", activity.address.mProvinceId);
      activity.addRequest.mEntityParams.put("city", activity.address.mCityId);
      activity.addRequest.mEntityParams.put("area", activity.address.mAreaId);
      activity.addRequest.mEntityParams.put("address", activity.address.mDetail);
      activity.addRequest.mEntityParams.put("zip", activity.address.mZip);
      activity.addRequest.mEntityParams.put("is_default", activity.address.mIsDefault);
      activity.addRequest.setRequestListener(activity.addListener);
      NetExecutor.execute(activity.addRequest);
    }
  }
}
