/*
 * Builds the POST request that pays a trade from the balance. The trade id and the pay password
 * each go under their own key, and the answer is read as a PayResult.
 */
package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.trade.model.PayResult;

/**
 * Pays a trade from the balance, with the pay password.
 */
public class TradeBalancePayRequest extends BaseApiRequest<PayResult> {

    public TradeBalancePayRequest() {
        setApiMethod("minebex.module.trade.balance.pay");
        setRequestType(NetRequest.RequestType.POST);
    }

    public TradeBalancePayRequest setTradeId(String value) {
        mEntityParams.put("tid", value);
        return this;
    }

    public TradeBalancePayRequest setPayPassword(String value) {
        mEntityParams.put("pay_password", value);
        return this;
    }
}
