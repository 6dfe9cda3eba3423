/*
 * GET to minebex.upstream.sms.get that returns UpstreamSMS; key and tel go into mUrlParams, while
 * UpstreamSMSCheckRequest puts the same two keys into mEntityParams for its POST.
 */
package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.member.login.model.UpstreamSMS;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetUpstreamSmsRequest extends BaseApiRequest<UpstreamSMS> {
    public GetUpstreamSmsRequest() {
        setRequestType(NetRequest.RequestType.GET);
        setApiMethod("minebex.upstream.sms.get");
    }

    /**
     * Both setters return this for chaining.
     */
    public GetUpstreamSmsRequest setKey(String key) {
        mUrlParams.put("key", key);
        return this;
    }

    public GetUpstreamSmsRequest setTel(String tel) {
        mUrlParams.put("tel", tel);
        return this;
    }

}
