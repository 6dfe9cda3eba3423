/*
 * Builds the POST request that asks for a trade's state. The trade id and query type each go under
 * their own key, and the answer is read as a PayResult.
 */
package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.trade.model.PayResult;

/**
 * Whether a trade is paid ("DONE") yet.
 */
public class GetTradeStatusRequest extends BaseApiRequest<PayResult> {

    public GetTradeStatusRequest() {
        setApiMethod("minebex.trade.status.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetTradeStatusRequest setTradeId(String value) {
        mEntityParams.put("tid", value);
        return this;
    }

    public GetTradeStatusRequest setQueryType(int value) {
        mEntityParams.put("query_type", value);
        return this;
    }
}
