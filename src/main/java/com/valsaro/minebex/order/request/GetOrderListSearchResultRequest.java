package com.valsaro.minebex.order.request;

import com.valsaro.minebex.frame.model.PageRequest;
import com.valsaro.minebex.order.model.OrderListModel;

/**
 * One page of the user's orders that match a keyword.
 */
public class GetOrderListSearchResultRequest extends PageRequest<OrderListModel> {

    public GetOrderListSearchResultRequest() {
        setApiMethod("minebex.trade.order.search");
    }

    public void setKeyword(String keyword) {
        mUrlParams.put("keyword", keyword);
    }
}
