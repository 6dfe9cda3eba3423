/*
 * Builds the POST that creates an early repayment for an order, carrying the chosen repay items,
 * the amount and an optional channel. Each setter writes one entity parameter and returns this
 * request for chaining.
 */
package com.calnerex.beidai.repay.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.TradeData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

import java.util.List;

/**
 * 创建提前还款
 **/
public class CreatePreRepayRequest extends BaseApiRequest<BaseModel<TradeData>> {

    public CreatePreRepayRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.pre.create");
        setRequestType(NetRequest.RequestType.POST);
    }

    public CreatePreRepayRequest setOrderId(String orderId) {
        mEntityParams.put("order_id", orderId);
        return this;
    }

    public CreatePreRepayRequest setRepayItemIds(List<String> repayItemIds) {
        mEntityParams.put("repay_item_ids", repayItemIds);
        return this;
    }

    /**
     * The amount is passed on as given, with no parsing here.
     */
    public CreatePreRepayRequest setMoney(String money) {
        mEntityParams.put("money", money);
        return this;
    }

    /**
     * The channel is added only when non-empty, so null or "" leaves the key out.
     */
    public CreatePreRepayRequest setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        return this;
    }
}
