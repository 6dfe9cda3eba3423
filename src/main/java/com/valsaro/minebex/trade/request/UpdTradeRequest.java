/*
 * Builds the POST request that changes a trade, which is answered with a TradeCreateResult. Each
 * setter puts one key into the entity params and returns this for chaining. A key whose setter is
 * not called is never sent, so a caller sets only what it changes, along with the trade id.
 */
package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.pay.model.TradeCreateResult;

/**
 * Changes an unpaid trade's pay method, price and balance part.
 */
public class UpdTradeRequest extends BaseApiRequest<TradeCreateResult> {

    public UpdTradeRequest() {
        setApiMethod("minebex.trade.update");
        setRequestType(NetRequest.RequestType.POST);
    }

    public UpdTradeRequest setTradeId(String value) {
        mEntityParams.put("tid", value);
        return this;
    }

    /**
     * The timestamp goes under "ts" as a long, and it is paired with the sign set below.
     */
    public UpdTradeRequest setTimestamp(long value) {
        mEntityParams.put("ts", value);
        return this;
    }

    public UpdTradeRequest setSign(String value) {
        mEntityParams.put("sign", value);
        return this;
    }

    public UpdTradeRequest setBalanceCost(int value) {
        mEntityParams.put("balance_cost", value);
        return this;
    }

    public UpdTradeRequest setPrice(int value) {
        mEntityParams.put("price", value);
        return this;
    }

    /**
     * The pay method is the only one of these values sent as text, while the price and the balance
     * part are ints.
     */
    public UpdTradeRequest setPayMethod(String value) {
        mEntityParams.put("pay_method", value);
        return this;
    }
}
