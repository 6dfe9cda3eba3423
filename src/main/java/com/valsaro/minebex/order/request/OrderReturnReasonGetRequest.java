package com.valsaro.minebex.order.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.order.model.OrderReturnReasonList;

/**
 * The reasons a buyer may give for a refund.
 */
public class OrderReturnReasonGetRequest extends BaseApiRequest<OrderReturnReasonList> {

    public OrderReturnReasonGetRequest() {
        setApiMethod("minebex.trade.order.return.reason.get");
    }
}
