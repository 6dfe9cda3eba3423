/*
 * Builds the POST for the month-by-month repayment list of one year. The year is passed as a
 * string through the chained setter, with no format check here.
 */
package com.calnerex.beidai.repay.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.RepayMonthModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 月还款列表
 **/
public class GetMonthRepayListRequest extends BaseApiRequest<BaseModel<RepayMonthModel>> {

    public GetMonthRepayListRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.month.list");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetMonthRepayListRequest setYear(String year) {
        mEntityParams.put("year", year);
        return this;
    }
}
