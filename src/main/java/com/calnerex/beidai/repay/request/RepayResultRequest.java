/*
 * Builds the POST that fetches the result of one repayment, identified by the repay ID that the
 * chained setter puts into the entity parameters.
 */
package com.calnerex.beidai.repay.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.RepayResult;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class RepayResultRequest extends BaseApiRequest<BaseModel<RepayResult>> {


    public RepayResultRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.result.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public RepayResultRequest setRepayId(String repay_id) {
        mEntityParams.put("repay_id", repay_id);
        return this;
    }
}
