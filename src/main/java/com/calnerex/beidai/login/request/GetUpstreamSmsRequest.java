package com.calnerex.beidai.login.request;

import com.calnerex.beidai.login.model.UpstreamSMS;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * Asks for the number and text of the SMS the user sends to prove the phone (upstream SMS); a
 * GET, so key and tel go in the URL. UpstreamSMSCheckRequest then asks whether it arrived.
 */
public class GetUpstreamSmsRequest extends BaseApiRequest<UpstreamSMS> {
    public GetUpstreamSmsRequest() {
        setRequestType(NetRequest.RequestType.GET);
        setApiMethod("minebex.module.finance_beidai.upstream.sms.get");
    }

    public GetUpstreamSmsRequest setKey(String key) {
        mUrlParams.put("key", key);
        return this;
    }

    public GetUpstreamSmsRequest setTel(String tel) {
        mUrlParams.put("tel", tel);
        return this;
    }
}
