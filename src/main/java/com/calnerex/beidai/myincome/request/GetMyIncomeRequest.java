/*
 * Builds a GET call with no parameters to the account info method, whose response is parsed as
 * IncomeModel.
 */
package com.calnerex.beidai.myincome.request;

import com.calnerex.beidai.myincome.model.IncomeModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取我的现金收益
 */
public class GetMyIncomeRequest extends BaseApiRequest<IncomeModel> {

    public GetMyIncomeRequest() {
        setApiMethod("minebex.finance.beidai.account.info.get");
        setRequestType(NetRequest.RequestType.GET);
    }

}
