/*
 * Builds the POST that asks for a repayment verification code for a repay ID and card, and sends
 * the phone number in encrypted form.
 */
package com.calnerex.beidai.repay.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.PhoneCode;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;

/**
 * 获取还款验证码
 **/
public class CreateRepayRequest extends BaseApiRequest<BaseModel<PhoneCode>> {

    public CreateRepayRequest() {
        setApiMethod("minebex.module.finance_beidai.repay.code");
        setRequestType(NetRequest.RequestType.POST);
    }

    public CreateRepayRequest setRepayId(String repayId) {
        mEntityParams.put("repay_id", repayId);
        return this;
    }

    public CreateRepayRequest setCardId(String cardId) {
        mEntityParams.put("card_id", cardId);
        return this;
    }

    /**
     * Only the result of BeidaiSecurityUtils.encrypt is stored under tel; the plain number is not
     * put in the parameters.
     */
    public CreateRepayRequest setTel(String tel) {
        mEntityParams.put("tel", BeidaiSecurityUtils.encrypt(tel));
        return this;
    }
}
