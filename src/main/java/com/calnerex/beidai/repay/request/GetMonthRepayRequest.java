/*
 * Builds the POST for one month's repayment. The month is identified by the year and month strings
 * that the two chained setters put into the entity parameters; neither value is checked here.
 */
package com.calnerex.beidai.repay.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.RepayMonthModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取月还款
 **/
public class GetMonthRepayRequest extends BaseApiRequest<BaseModel<RepayMonthModel>> {

    public GetMonthRepayRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.month.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetMonthRepayRequest setMonth(String month) {
        mEntityParams.put("month", month);
        return this;
    }

    public GetMonthRepayRequest setYear(String year) {
        mEntityParams.put("year", year);
        return this;
    }
}
