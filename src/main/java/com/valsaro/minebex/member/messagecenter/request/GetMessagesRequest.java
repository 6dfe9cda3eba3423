/*
 * GET request for one page of messages, deserialized into MessageList; the page and page size
 * setters each return this for chaining.
 */
package com.valsaro.minebex.member.messagecenter.request;

import com.valsaro.minebex.member.messagecenter.model.MessageList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetMessagesRequest extends BaseApiRequest<MessageList>{
    public GetMessagesRequest(){
        setApiMethod("minebex.user.message.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    public GetMessagesRequest setPage(int page ){
        // Each setter adds its URL parameter only when it is called.
        mUrlParams.put("page",page);
        return this;
    }

    public GetMessagesRequest setPageSize(int pageSize){
        mUrlParams.put("page_size",pageSize);
        return this;
    }

}
