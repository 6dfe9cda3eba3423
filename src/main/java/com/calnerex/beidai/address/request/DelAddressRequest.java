/*
 * POST request for the address-delete API method, answered with a plain CommonData; setAddressId
 * puts the address id into the body under aid.
 */
package com.calnerex.beidai.address.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class DelAddressRequest extends BaseApiRequest<CommonData> {

    public DelAddressRequest() {
        setApiMethod("minebex.user.address.del");
        setRequestType(NetRequest.RequestType.POST);
    }

    public final void setAddressId(int aid) {
        mEntityParams.put("aid", aid);
    }
}
