/*
 * POST request for the minebex.user.address.add method, whose response is parsed into
 * AddressUpdateData. The constructor fixes the method and request type, and fillAddressParams must
 * then be called to copy the address into the body parameters.
 */
package com.valsaro.minebex.member.address.request;

import com.valsaro.minebex.member.address.model.AddressUpdateData;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AddAddressRequest extends BaseApiRequest<AddressUpdateData> {

    public AddAddressRequest() {
        setApiMethod("minebex.user.address.add");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * The address id goes as aid, and province, city and area go as their ids rather than names.
     */
    public void fillAddressParams(Address address) {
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
