/*
 * Builds a paged GET call for withdrawal records, parsed as WithdrawList, whose items carry the
 * withdraw_id that GetWithdrawDetailRequest takes. setPage and setPageSize add page and page_size
 * URL parameters and return this.
 */
package com.calnerex.beidai.myincome.request;

import com.calnerex.beidai.myincome.model.WithdrawList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取提现列表
 */
public class GetWithdrawListRequest extends BaseApiRequest<WithdrawList> {

    public GetWithdrawListRequest() {
        setApiMethod("minebex.module.finance_beidai.my.income.withdraw.list.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    public GetWithdrawListRequest setPage(int page){
        mUrlParams.put("page", page);
        return this;
    }

    public GetWithdrawListRequest setPageSize(int pageSize){
        mUrlParams.put("page_size", pageSize);
        return this;
    }

}
