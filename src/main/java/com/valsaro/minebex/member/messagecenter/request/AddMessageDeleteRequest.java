/*
 * POST request to the message delete API, answered with CommonData; construct it, then chain
 * setMids to name the messages.
 */
package com.valsaro.minebex.member.messagecenter.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AddMessageDeleteRequest extends BaseApiRequest<CommonData>{
    public AddMessageDeleteRequest(){
        setApiMethod("minebex.user.message.delete");
        setRequestType(NetRequest.RequestType.POST);
    }

    public AddMessageDeleteRequest setMids(String mids){
        // The ids go in as one string in the entity parameters, in whatever format the caller
        // builds.
        mEntityParams.put("mids", mids);
        return this;
    }
}
