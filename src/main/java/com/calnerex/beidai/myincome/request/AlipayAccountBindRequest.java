/*
 * Builds a GET call to the alipay bind result method with API type 0, answered as CommonData.
 * setAuthCode and setAlipayUserId each put one URL parameter, auth_code or alipay_user_id, and
 * return the same request so they can be chained.
 */
package com.calnerex.beidai.myincome.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取支付宝绑定的结果
 */
public class AlipayAccountBindRequest extends BaseApiRequest<CommonData> {

    public AlipayAccountBindRequest() {
        setApiMethod("minebex.user.alipay.bind.result.get");
        setRequestType(NetRequest.RequestType.GET);
        setApiType(0);
    }

    public AlipayAccountBindRequest setAuthCode(String authCode){
        mUrlParams.put("auth_code", authCode);
        return this;
    }

    public AlipayAccountBindRequest setAlipayUserId(String alipayUserId){
        mUrlParams.put("alipay_user_id", alipayUserId);
        return this;
    }

}
