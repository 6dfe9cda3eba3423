/*
 * GET request for one message's detail, deserialized straight into a Message; chain setMid after
 * construction.
 */
package com.valsaro.minebex.member.messagecenter.request;

import com.valsaro.minebex.member.messagecenter.model.Message;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetMessageDetailRequest extends BaseApiRequest<Message>{
    public GetMessageDetailRequest(){
        setApiMethod("minebex.user.message.detail.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    public GetMessageDetailRequest setMid(int mid){
        // Takes a single int id as the mid URL parameter, unlike the string of ids the POST
        // requests take.
        mUrlParams.put("mid",mid);
        return this;
    }
}
