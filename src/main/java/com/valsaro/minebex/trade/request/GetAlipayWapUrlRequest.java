/*
 * Builds the POST request for a trade's Alipay wap page address. Each setter puts one key into the
 * entity params and returns this, so the calls can be chained. A key whose setter is never called
 * is never put.
 */
package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * The address of Alipay's pay page for a trade (in data).
 */
public class GetAlipayWapUrlRequest extends BaseApiRequest<CommonData> {

    public GetAlipayWapUrlRequest() {
        setApiMethod("minebex.module.trade.alipay.wap.url.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetAlipayWapUrlRequest setTradeId(String value) {
        mEntityParams.put("tid", value);
        return this;
    }

    /**
     * This writes the same "tid" key as setTradeId, so whichever of the two is called last
     * supplies the trade.
     */
    public GetAlipayWapUrlRequest setTradeNo(String value) {
        mEntityParams.put("tid", value);
        return this;
    }

    public GetAlipayWapUrlRequest setTotalFee(int value) {
        mEntityParams.put("total_fee", value);
        return this;
    }

    public GetAlipayWapUrlRequest setPlatform(String value) {
        mEntityParams.put("platform", value);
        return this;
    }
}
