/*
 * Posts the loan apply check call and declares LoanApplyCheckModel as the response. Its only input
 * is the channel passed to the constructor.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.LoanApplyCheckModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * API minebex.module.finance_beidai.loan.apply.check 提现申请检测
 */
public class GetLoanApplyDataRequest extends BaseApiRequest<LoanApplyCheckModel> {

    public GetLoanApplyDataRequest(String channel) {
        setApiMethod("minebex.module.finance_beidai.loan.apply.check");
        setRequestType(NetRequest.RequestType.POST);
        // A null or empty channel is left out of the body entirely rather than sent blank.
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
    }
}
