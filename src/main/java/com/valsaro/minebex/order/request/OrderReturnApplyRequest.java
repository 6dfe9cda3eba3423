package com.valsaro.minebex.order.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.order.model.OrderReturnApply;

/**
 * Asks for a refund of an order, for the reason chosen.
 */
public class OrderReturnApplyRequest extends BaseApiRequest<OrderReturnApply> {

    public OrderReturnApplyRequest() {
        setApiMethod("minebex.trade.order.return.apply");
    }

    public void setOid(String oid) {
        mUrlParams.put("oid", oid);
    }

    public void setReasonId(int reasonId) {
        mUrlParams.put("reason_id", reasonId);
    }
}
