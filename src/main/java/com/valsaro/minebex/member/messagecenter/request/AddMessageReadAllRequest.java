/*
 * POST request to the read-all message API, answered with CommonData; the setter chains after the
 * constructor.
 */
package com.valsaro.minebex.member.messagecenter.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AddMessageReadAllRequest extends BaseApiRequest<CommonData>{

    public AddMessageReadAllRequest(){
        setApiMethod("minebex.user.message.read.all");
        setRequestType(NetRequest.RequestType.POST);
    }

    public AddMessageReadAllRequest setMids(String mids){
        // Returns this so calls can be chained; the ids string goes into the entity parameters as
        // given.
        mEntityParams.put("mids", mids);
        return this;
    }
}
