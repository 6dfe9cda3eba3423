/*
 * Builds the GET call that reports the Alipay authorization back to the server. setAuthCode puts
 * auth_code into the URL parameters and setAlipayUserId puts alipay_user_id there. Each setter
 * returns this, so the two can be chained.
 */
package com.valsaro.minebex.member.accountandsecurity.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AlipayAccountBindRequest extends BaseApiRequest<CommonData> {

    public AlipayAccountBindRequest() {
        setApiMethod("minebex.user.alipay.bind.result.get");
        setRequestType(NetRequest.RequestType.GET);
        setApiType(0);
    }

    public AlipayAccountBindRequest setAuthCode(String authCode) {
        this.mUrlParams.put("auth_code", authCode);
        return this;
    }

    public AlipayAccountBindRequest setAlipayUserId(String alipayUserId){
        this.mUrlParams.put("alipay_user_id",alipayUserId);
        return this;
    }

}
