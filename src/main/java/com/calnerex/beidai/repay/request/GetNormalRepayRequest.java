/*
 * Builds the POST that creates a normal repayment for a given year and month, with an amount and
 * an optional channel. Each setter writes one entity parameter and returns the request, so the
 * calls chain in any order.
 */
package com.calnerex.beidai.repay.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.TradeData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 创建正常还款
 **/
public class GetNormalRepayRequest extends BaseApiRequest<BaseModel<TradeData>> {

    public GetNormalRepayRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.normal.create");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetNormalRepayRequest setYear(String year) {
        mEntityParams.put("year", year);
        return this;
    }

    public GetNormalRepayRequest setMonth(String month) {
        mEntityParams.put("month", month);
        return this;
    }

    public GetNormalRepayRequest setMoney(String money) {
        mEntityParams.put("money", money);
        return this;
    }

    /**
     * A null or empty channel adds no key, so the parameter is simply absent from the request.
     */
    public GetNormalRepayRequest setChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
        return this;
    }
}
