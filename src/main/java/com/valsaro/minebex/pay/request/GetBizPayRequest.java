/*
 * Builds a POST call to the trade biz pay API whose body carries a pay_param value passed through
 * SecurityUtils.encrypt.
 */
package com.valsaro.minebex.pay.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.trade.model.PayData;
import com.valsaro.minebex.utils.SecurityUtils;

/**
 * Trade 模块对生意支付的封装
 */
public class GetBizPayRequest extends BaseApiRequest<PayData> {

    public GetBizPayRequest() {
        setApiMethod("minebex.module.trade.biz.pay");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * 设置编码后的支付参数 pay_param
     */
    public final GetBizPayRequest setPayParam(String payParam) {
        try {
            mEntityParams.put("pay_param", SecurityUtils.encrypt(payParam));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the same request so setters can be chained before execution.
        return this;
    }

}
