/*
 * POST request for the minebex.user.address.del method, parsed into CommonData; setAddressId puts
 * the address id into the body as aid.
 */
package com.valsaro.minebex.member.address.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class DelAddressRequest extends BaseApiRequest<CommonData> {

    public DelAddressRequest() {
        setApiMethod("minebex.user.address.del");
        setRequestType(NetRequest.RequestType.POST);
    }

    public void setAddressId(int addressId) {
        mEntityParams.put("aid", addressId);
    }
}
