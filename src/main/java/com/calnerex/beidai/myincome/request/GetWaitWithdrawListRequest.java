/*
 * Builds a paged GET call for pending withdrawals, parsed as WaitWithdrawList. setPage and
 * setPageSize put page and page_size into the URL parameters and return the request itself, so
 * both can be chained.
 */
package com.calnerex.beidai.myincome.request;

import com.calnerex.beidai.myincome.model.WaitWithdrawList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取待提现列表
 */
public class GetWaitWithdrawListRequest extends BaseApiRequest<WaitWithdrawList> {

    public GetWaitWithdrawListRequest() {
        setApiMethod("minebex.module.finance_beidai.my.income.withdraw.wait.list.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    public GetWaitWithdrawListRequest setPage(int page){
        mUrlParams.put("page", page);
        return this;
    }

    public GetWaitWithdrawListRequest setPageSize(int pageSize){
        mUrlParams.put("page_size", pageSize);
        return this;
    }

}
