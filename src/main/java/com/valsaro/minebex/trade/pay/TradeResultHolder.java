package com.valsaro.minebex.trade.pay;

import com.valsaro.minebex.pay.model.PayListModel;

/**
 * One step's result of the trade flow, handed to the pay page: the step (type: 10 confirm,
 * 1 create, 2 update, 3 pay, 8 process, 9 balance pay, 4 status check), its status (0 done), its
 * data and message, and the pay methods that came with it.
 */
public class TradeResultHolder<T> {
    public int type;
    public int status;
    public T data;
    public String message;
    public PayListModel payList;

    public TradeResultHolder() {
    }

    public TradeResultHolder(int type) {
        this.type = type;
    }
}
