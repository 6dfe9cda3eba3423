/*
 * Builds a POST that trial-calculates early repayment for one order and its chosen repay items.
 * The chained setters fill the entity parameters and return the same request.
 */
package com.calnerex.beidai.repay.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.CalcRepayPreData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

import java.util.List;

/**
 * 提前还款试算
 **/
public class CalcRepayPreRequest extends BaseApiRequest<BaseModel<CalcRepayPreData>> {

    public CalcRepayPreRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.pre.calc");
        setRequestType(NetRequest.RequestType.POST);
    }

    public CalcRepayPreRequest setOrderId(String orderId) {
        mEntityParams.put("order_id", orderId);
        return this;
    }

    /**
     * The whole ID list is stored as a single value under repay_item_ids, not as separate keys.
     */
    public CalcRepayPreRequest setRepayItemIds(List<String> repayItemIds) {
        mEntityParams.put("repay_item_ids", repayItemIds);
        return this;
    }
}
