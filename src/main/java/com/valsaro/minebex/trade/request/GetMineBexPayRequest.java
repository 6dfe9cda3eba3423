/*
 * Builds the POST request for the MineBex pay call, carrying the pay parameters as JSON that is
 * encrypted before it is stored under pay_param.
 */
package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.trade.model.MineBexPayParam;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.SecurityUtils;

public class GetMineBexPayRequest extends BaseApiRequest<PayData>{
    public GetMineBexPayRequest() {
        setApiMethod("minebex.module.trade.pay");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetMineBexPayRequest setPayParam(MineBexPayParam payParam) {
        // If serialising or encrypting throws, the stack trace is printed and pay_param stays
        // unset, but the request is still returned.
        try {
            mEntityParams.put("pay_param", SecurityUtils.encrypt(JsonUtils.toJson(payParam)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
