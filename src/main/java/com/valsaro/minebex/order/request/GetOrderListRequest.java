package com.valsaro.minebex.order.request;

import com.valsaro.minebex.frame.model.PageRequest;
import com.valsaro.minebex.order.model.OrderListModel;

/**
 * One page of the user's orders of one list tab (type: 0 all, 1 to pay, 2 group, 3 to receive,
 * 4 to rate).
 */
public class GetOrderListRequest extends PageRequest<OrderListModel> {

    public GetOrderListRequest() {
        setApiMethod("minebex.trade.order.list.get");
    }

    public void setType(int type) {
        mUrlParams.put("type", type);
    }
}
