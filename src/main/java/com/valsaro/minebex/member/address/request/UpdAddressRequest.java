/*
 * POST request for the minebex.user.address.update method, parsed into AddressUpdateData.
 * fillUpdateParams sends the same nine keys as AddAddressRequest.fillAddressParams, with aid
 * holding the id of the address to change.
 */
package com.valsaro.minebex.member.address.request;

import com.valsaro.minebex.member.address.model.AddressUpdateData;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class UpdAddressRequest extends BaseApiRequest<AddressUpdateData> {

    public UpdAddressRequest() {
        setApiMethod("minebex.user.address.update");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Must run before the request is sent. Values are read from the address at call time, so
     * fields reassigned on it afterwards are not sent.
     */
    public void fillUpdateParams(Address address) {
        mEntityParams.put("aid", address.mId);
        mEntityParams.put("name", address.mName);
        mEntityParams.put("tel", address.mPhone);
        mEntityParams.put("province", address.mProvinceId);
        mEntityParams.put("city", address.mCityId);
        mEntityParams.put("area", address.mAreaId);
        mEntityParams.put("address", address.mDetail);
        mEntityParams.put("zip", address.mZip);
        mEntityParams.put("is_default", address.mIsDefault);
    }

}
