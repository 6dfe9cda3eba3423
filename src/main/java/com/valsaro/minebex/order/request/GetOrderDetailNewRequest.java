/*
 * Fetches an order's details through a mergeable request, always sending version 2 together with
 * the order id.
 */
package com.valsaro.minebex.order.request;

import com.valsaro.minebex.hbhotplugui.model.CommonModel;
import com.valsaro.minebex.net.mergerequest.MergeBaseApiRequest;

public class GetOrderDetailNewRequest extends MergeBaseApiRequest<CommonModel>{

    public GetOrderDetailNewRequest() {
        mUrlParams.put("version", 2);
        setApiMethod("minebex.trade.order.get");
    }

    /**
     * 订单id
     */
    public void setOrderId(String id) {
        mUrlParams.put("oid", id);
    }
}
