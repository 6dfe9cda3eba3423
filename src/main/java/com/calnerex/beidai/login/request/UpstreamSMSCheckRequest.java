/*
 * Builds a POST to the upstream SMS check API method with "key" and "tel" in the body, parsed as
 * UpstreamSMS. It uses the same parameter names as GetUpstreamSmsRequest, which sends them in the
 * URL instead of the body.
 */
package com.calnerex.beidai.login.request;

import com.calnerex.beidai.login.model.UpstreamSMS;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class UpstreamSMSCheckRequest extends BaseApiRequest<UpstreamSMS> {
    public UpstreamSMSCheckRequest() {
        setRequestType(NetRequest.RequestType.POST);
        setApiMethod("minebex.module.finance_beidai.upstream.sms.check");
    }

    public UpstreamSMSCheckRequest setKey(String key) {
        mEntityParams.put("key", key);
        return this;
    }

    public UpstreamSMSCheckRequest setTel(String tel) {
        mEntityParams.put("tel", tel);
        return this;
    }

}
