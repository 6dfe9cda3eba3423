/*
 * Posts a loan result lookup and declares LoanResultData as the response. The order id, set
 * through the chaining setter, is the only body field.
 */
package com.calnerex.beidai.borrow.request;

import com.calnerex.beidai.borrow.model.LoanResultData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class LoanResultRequest extends BaseApiRequest<LoanResultData> {

    public LoanResultRequest() {
        setApiMethod("minebex.module.finance_beidai.loan.result.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public LoanResultRequest setOrderId(String orderId) {
        mEntityParams.put("order_id", orderId);
        return this;
    }

}
