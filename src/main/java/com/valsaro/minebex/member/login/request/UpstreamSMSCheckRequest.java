/*
 * POST to minebex.upstream.sms.check carrying key and tel in the body, answered with the same
 * UpstreamSMS envelope as GetUpstreamSmsRequest.
 */
package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.member.login.model.UpstreamSMS;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class UpstreamSMSCheckRequest extends  BaseApiRequest<UpstreamSMS>{
    public UpstreamSMSCheckRequest() {
        setRequestType(NetRequest.RequestType.POST);
        setApiMethod("minebex.upstream.sms.check");
    }

    /**
     * Chainable, like setTel; each value is stored as given, without encryption.
     */
    public UpstreamSMSCheckRequest setKey(String key) {
        mEntityParams.put("key", key);
        return this;
    }

    public UpstreamSMSCheckRequest setTel(String tel) {
        mEntityParams.put("tel", tel);
        return this;
    }

}
