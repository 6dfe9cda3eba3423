/*
 * Builds the POST request for a trade's WeChat prepay data, which is read back as a WeixinPrepay.
 */
package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.trade.model.WeixinPrepay;

/**
 * What WeChat Pay needs to pay a trade.
 */
public class GetWeixinPrepayRequest extends BaseApiRequest<WeixinPrepay> {

    public GetWeixinPrepayRequest() {
        setApiMethod("minebex.module.trade.weixin.prepay.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Both keys are set in one call, and the fee goes as a String here, unlike the int total_fee
     * of the wap url requests.
     */
    public GetWeixinPrepayRequest setTradeInfo(String tradeId, String totalFee) {
        mEntityParams.put("tid", tradeId);
        mEntityParams.put("total_fee", totalFee);
        return this;
    }
}
