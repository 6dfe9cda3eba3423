package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.trade.model.WeixinOtherPrepay;

/**
 * The page a WeChat friend is asked to pay a trade on.
 */
public class GetWeixinOtherPayRequest extends BaseApiRequest<WeixinOtherPrepay> {

    public GetWeixinOtherPayRequest() {
        setApiMethod("minebex.module.trade.weixin.other.pay.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetWeixinOtherPayRequest setTradeId(String value) {
        mEntityParams.put("tid", value);
        return this;
    }
}
