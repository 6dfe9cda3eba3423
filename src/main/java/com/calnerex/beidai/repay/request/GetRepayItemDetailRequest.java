/*
 * Builds the POST for the detail of one repayment item, selected by the repay_item_id entity
 * parameter. The response is parsed as the nested RepayRecord.RepayRecordData type inside
 * BaseModel.
 */
package com.calnerex.beidai.repay.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.RepayRecord;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取还款单明细
 **/
public class GetRepayItemDetailRequest extends BaseApiRequest<BaseModel<RepayRecord.RepayRecordData>> {

    public GetRepayItemDetailRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.item.detail.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetRepayItemDetailRequest setRepayItemId(String repayItemId) {
        mEntityParams.put("repay_item_id", repayItemId);
        return this;
    }
}
