/*
 * POST request for the minebex.order.address.update method, parsed into CommonData, that applies
 * an address to an order. applyAddressToOrder fills the body with the order id as tid, the address
 * id, and the receiver and region fields. Unlike the user address requests, it sends no zip, and
 * it names the fields receiver_name and receiver_phone.
 */
package com.valsaro.minebex.member.address.request;

import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 更新地址：order不带设置默认
 */
public class OrderAddressUpdate extends BaseApiRequest<CommonData> {

    public OrderAddressUpdate() {
        setRequestType(NetRequest.RequestType.POST);
        setApiMethod("minebex.order.address.update");
    }

    public void applyAddressToOrder(Address address, String tid) {
        mEntityParams.put("tid", tid);
        mEntityParams.put("address_id", address.mId);
        mEntityParams.put("receiver_name", address.mName);
        mEntityParams.put("receiver_phone", address.mPhone);
        mEntityParams.put("province", address.mProvinceId);
        mEntityParams.put("city", address.mCityId);
        mEntityParams.put("area", address.mAreaId);
        mEntityParams.put("address", address.mDetail);
    }

}
