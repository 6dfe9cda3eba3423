package com.valsaro.minebex.trade.pay;

import com.valsaro.minebex.pay.model.TradeCreateResult;

/**
 * What the pay password controller is handed for a payment: the trade's creation result with its
 * balance check data.
 */
public class TradePayParams<T> {
    public TradeCreateResult tradeCreateResult;
    public T extra;
}
