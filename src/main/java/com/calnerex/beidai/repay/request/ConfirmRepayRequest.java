/*
 * Builds the POST that confirms a repayment, with chained setters that put the repay ID, card ID
 * and verification code into the entity parameters.
 */
package com.calnerex.beidai.repay.request;

import android.text.TextUtils;

import com.calnerex.beidai.base.model.CommonModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 确认还款
 **/
public class ConfirmRepayRequest extends BaseApiRequest<CommonModel> {

    public ConfirmRepayRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.create.confirm");
        setRequestType(NetRequest.RequestType.POST);
    }

    public ConfirmRepayRequest setRepayId(String repayId) {
        mEntityParams.put("repay_id", repayId);
        return this;
    }

    public ConfirmRepayRequest setCardId(String cardId) {
        mEntityParams.put("card_id", cardId);
        return this;
    }

    /**
     * A null or empty code adds no verify_code key, and any value set by an earlier call stays in
     * place.
     */
    public ConfirmRepayRequest setVerifyCode(String verifyCode) {
        if (!TextUtils.isEmpty(verifyCode)) {
            mEntityParams.put("verify_code", verifyCode);
        }
        return this;
    }
}
