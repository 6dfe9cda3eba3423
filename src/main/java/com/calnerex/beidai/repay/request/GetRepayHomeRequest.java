/*
 * Builds the POST for the repayment home data. The channel is taken in the constructor and put in
 * the entity parameters only when it is non-empty.
 */
package com.calnerex.beidai.repay.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.RepayHomeData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取还款首页
 **/
public class GetRepayHomeRequest extends BaseApiRequest<BaseModel<RepayHomeData>> {

    public GetRepayHomeRequest(String channel) {
        setApiMethod("minebex.module.finance_beidai.repay.home.get");
        setRequestType(NetRequest.RequestType.POST);
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
    }
}
