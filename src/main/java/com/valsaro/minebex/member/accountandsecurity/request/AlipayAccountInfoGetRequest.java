/*
 * Builds the GET call that sends the typed verification code as the "code" URL parameter.
 * VerifyBindAlipayAccountFragment passes the data field of the reply to the Alipay auth action.
 */
package com.valsaro.minebex.member.accountandsecurity.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AlipayAccountInfoGetRequest extends BaseApiRequest<CommonData> {

    public AlipayAccountInfoGetRequest() {
        setApiMethod("minebex.user.alipay.bind.url.get");
        setRequestType(NetRequest.RequestType.GET);
        setApiType(0);
    }

    public AlipayAccountInfoGetRequest setCode(String code) {
        this.mUrlParams.put("code", code);
        return this;
    }

}
