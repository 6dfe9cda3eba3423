/*
 * Builds a GET call for one withdrawal's detail, parsed as WithdrawDetail; setWithdrawId puts
 * withdraw_id into the URL parameters and returns the request for chaining.
 */
package com.calnerex.beidai.myincome.request;

import com.calnerex.beidai.myincome.model.WithdrawDetail;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取提现详情
 */
public class GetWithdrawDetailRequest extends BaseApiRequest<WithdrawDetail> {

    public GetWithdrawDetailRequest() {
        setApiMethod("minebex.module.finance_beidai.my.income.withdraw.detail.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    public GetWithdrawDetailRequest setWithdrawId(String withdrawId){
        mUrlParams.put("withdraw_id", withdrawId);
        return this;
    }

}
