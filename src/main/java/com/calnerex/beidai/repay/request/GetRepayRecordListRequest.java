/*
 * Builds the POST for an order's repayment record list, with the order ID as the only entity
 * parameter, set through its chained setter.
 */
package com.calnerex.beidai.repay.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.RepayRecord;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取还款记录
 **/
public class GetRepayRecordListRequest extends BaseApiRequest<BaseModel<RepayRecord>> {

    public GetRepayRecordListRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.record.list");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetRepayRecordListRequest setOrderId(String orderId) {
        mEntityParams.put("order_id", orderId);
        return this;
    }
}
