/*
 * Builds a POST call that applies for a withdrawal, answered as BaseModel<String>. Unlike the GET
 * requests here, its setters put apply_amt and sms_code into the entity parameters rather than the
 * URL, and the amount is passed as a string.
 */
package com.calnerex.beidai.myincome.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 申请提现
 */
public class WithdrawApplyRequest extends BaseApiRequest<BaseModel<String>> {

    public WithdrawApplyRequest() {
        setApiMethod("minebex.module.finance_beidai.my.income.withdraw.apply");
        setRequestType(NetRequest.RequestType.POST);
    }

    public WithdrawApplyRequest setApplyAmt(String applyAmt){
        mEntityParams.put("apply_amt", applyAmt);
        return this;
    }

    public WithdrawApplyRequest setSmsCode(String smsCode){
        mEntityParams.put("sms_code", smsCode);
        return this;
    }

}
