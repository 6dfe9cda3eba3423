/*
 * Builds the POST for an order's repayment detail, with the order ID and an optional channel as
 * entity parameters.
 */
package com.calnerex.beidai.repay.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.RepayDetail;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取还款详情
 **/
public class GetRepayDetailRequest extends BaseApiRequest<BaseModel<RepayDetail>> {

    public GetRepayDetailRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.detail.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetRepayDetailRequest setOrderId(String orderId) {
        mEntityParams.put("order_id", orderId);
        return this;
    }

    /**
     * This is skipped when the channel is null or empty, so callers without a channel can call it
     * unconditionally.
     */
    public GetRepayDetailRequest setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        return this;
    }
}
