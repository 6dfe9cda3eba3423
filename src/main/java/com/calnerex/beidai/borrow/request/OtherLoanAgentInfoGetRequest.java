/*
 * Issues a GET for loan authority info and declares BaseModel<LoanAgreementInfo> as the response.
 * Its optional channel goes into the URL parameters rather than the body, as in
 * CreditConfirmRequest.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.LoanAgreementInfo;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * API minebex.finance.beidai.loan.authority.info 贝呗结果页代付账户信息接口
 */
public class OtherLoanAgentInfoGetRequest extends BaseApiRequest<BaseModel<LoanAgreementInfo>> {
    public OtherLoanAgentInfoGetRequest(String channel) {
        setApiMethod("minebex.finance.beidai.loan.authority.info");
        setRequestType(NetRequest.RequestType.GET);
        // Skipped for null or empty input.
        if (!TextUtils.isEmpty(channel)) {
            mUrlParams.put("channel", channel);
        }
    }

}
