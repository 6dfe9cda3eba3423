/*
 * POST request for the address-update API method, parsed into AddressUpdateData, whose body is
 * filled from one Address by fillFromAddress.
 */
package com.calnerex.beidai.address.request;

import com.calnerex.beidai.address.model.AddressUpdateData;
import com.valsaro.minebex.model.Address;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class UpdAddressRequest extends BaseApiRequest<AddressUpdateData> {

    public UpdAddressRequest() {
        setApiMethod("minebex.user.address.update");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Copies nine fields under the server's keys, with province, city and area sent as ids rather
     * than names; a null address throws NullPointerException at the first read.
     */
    public final void fillFromAddress(Address address) {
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
