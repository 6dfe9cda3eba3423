/*
 * POST request that marks the messages named through setMids as read, answered with CommonData.
 */
package com.valsaro.minebex.member.messagecenter.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AddMessageReadRequest extends BaseApiRequest<CommonData>{

    public AddMessageReadRequest() {
        setApiMethod("minebex.user.message.read");
        setRequestType(NetRequest.RequestType.POST);
    }

    public AddMessageReadRequest setMids(String mids){
        // Stored in the entity parameters, while the GET requests here put their values in URL
        // parameters.
        mEntityParams.put("mids", mids);
        return this;
    }
}
