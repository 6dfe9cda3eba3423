package com.valsaro.minebex.model;

import com.valsaro.minebex.base.R;

/**
 * A shop order. Its trade status codes are the ones the order list uses
 * (WaitingToPay, WaitingForGroup, WaitingForGoods, WaitingForComment).
 */
public class Order extends MineBexBaseModel {

    /**
     * The text resource naming a trade status for the user; an unknown code gives the plain
     * "order" text.
     */
    public static int getTradeStatusStringResourceId(String status) {
        if (status == null) {
            return R.string.trade_status_unknown;
        }
        switch (status) {
            case "WaitingToPay":
                return R.string.trade_status_wait_pay;
            case "WaitingForGroup":
                return R.string.trade_status_wait_group;
            case "WaitingForGoods":
                return R.string.trade_status_wait_receive;
            case "WaitingForComment":
                return R.string.trade_status_wait_comment;
            default:
                return R.string.trade_status_unknown;
        }
    }
}
