/*
 * Fetches a code for a given source into ThirdAuthCode; SendAuthCodeRequest is the request that
 * submits a code together with a source.
 */
package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.member.login.model.ThirdAuthCode;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取授权登录的code
 */
public class GetAuthLoginCodeRequest extends BaseApiRequest<ThirdAuthCode> {

    /**
     * POST to minebex.oauth.code.get. Parses error_code and code.
     */
    public GetAuthLoginCodeRequest(){
        setApiMethod("minebex.oauth.code.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Chainable; the source string goes into the body as given.
     */
    public GetAuthLoginCodeRequest setSource(String source){
        mEntityParams.put("source", source);
        return this;
    }
}
