/*
 * Builds a GET call to the alipay bind url method with API type 0, answered as CommonData; setCode
 * puts a code URL parameter and returns the same request for chaining.
 */
package com.calnerex.beidai.myincome.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取跳转到支付宝绑定的相关信息
 */
public class AlipayAccountInfoGetRequest extends BaseApiRequest<CommonData> {

    public AlipayAccountInfoGetRequest() {
        setApiMethod("minebex.user.alipay.bind.url.get");
        setRequestType(NetRequest.RequestType.GET);
        setApiType(0);
    }

    public AlipayAccountInfoGetRequest setCode(String code){
        mUrlParams.put("code", code);
        return this;
    }

}
