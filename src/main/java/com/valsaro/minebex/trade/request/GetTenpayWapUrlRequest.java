/*
 * Builds the POST request for a trade's Tenpay wap page address. Each setter puts one key into the
 * entity params and returns this for chaining, and an unset key is left out.
 */
package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * The address of Tenpay's pay page for a trade (in data).
 */
public class GetTenpayWapUrlRequest extends BaseApiRequest<CommonData> {

    public GetTenpayWapUrlRequest() {
        setApiMethod("minebex.module.trade.tenpay.wap.url.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetTenpayWapUrlRequest setTradeId(String value) {
        mEntityParams.put("tid", value);
        return this;
    }

    public GetTenpayWapUrlRequest setTotalFee(int value) {
        mEntityParams.put("total_fee", value);
        return this;
    }

    /**
     * The bank is sent as text under "bank_type", next to the trade's id and its int fee.
     */
    public GetTenpayWapUrlRequest setBankType(String value) {
        mEntityParams.put("bank_type", value);
        return this;
    }
}
