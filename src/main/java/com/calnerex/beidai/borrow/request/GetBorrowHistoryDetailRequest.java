/*
 * Posts the loan detail call for one order and declares BaseModel<BorrowHistoryDetail> as the
 * response. The channel comes in through the constructor and the order id through a chaining
 * setter, and both end up as body fields.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.BorrowHistoryDetail;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * API minebex.module.finance_beidai.loan.detail.get 提现详情
 */
public class GetBorrowHistoryDetailRequest extends BaseApiRequest<BaseModel<BorrowHistoryDetail>> {

    public GetBorrowHistoryDetailRequest(String channel) {
        setApiMethod("minebex.module.finance_beidai.loan.detail.get");
        setRequestType(NetRequest.RequestType.POST);
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
    }

    /**
     * Stores orderId as given. Unlike channel, it has no empty check.
     */
    public GetBorrowHistoryDetailRequest setOrderId(String orderId) {
        mEntityParams.put("order_id", orderId);
        return this;
    }
}
