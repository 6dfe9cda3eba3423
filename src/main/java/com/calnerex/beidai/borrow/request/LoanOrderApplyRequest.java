/*
 * Posts the loan order apply step with an order id and a verify code, and declares CommonModel as
 * the response.
 */
package com.calnerex.beidai.borrow.request;

import com.calnerex.beidai.base.model.CommonModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * API minebex.module.finance_beidai.loan.order.apply 确定借款
 */
public class LoanOrderApplyRequest extends BaseApiRequest<CommonModel> {

    public LoanOrderApplyRequest() {
        setApiMethod("minebex.module.finance_beidai.loan.order.apply");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Both setters store their values unchanged with no empty check. Unlike the phone numbers
     * elsewhere, nothing here is encrypted.
     */
    public LoanOrderApplyRequest setOrderId(String orderId) {
        mEntityParams.put("order_id", orderId);
        return this;
    }

    public LoanOrderApplyRequest setVerifyCode(String verifyCode) {
        mEntityParams.put("verify_code", verifyCode);
        return this;
    }

}
