/*
 * Posts a request to send the loan confirm code and declares BaseModel<PhoneCode> as its response.
 * Both fields are set through chaining setters: the order id is stored as given and the phone
 * number is stored encrypted.
 */
package com.calnerex.beidai.borrow.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.PhoneCode;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;

public class LoanConfirmCodeSend extends BaseApiRequest<BaseModel<PhoneCode>> {

    public LoanConfirmCodeSend() {
        setApiMethod("minebex.module.finance_beidai.loan.confirmcode.send");
        setRequestType(NetRequest.RequestType.POST);
    }

    public LoanConfirmCodeSend setOrderId(String orderId) {
        mEntityParams.put("order_id", orderId);
        return this;
    }

    public LoanConfirmCodeSend setTel(String tel) {
        // Holds BeidaiSecurityUtils.encrypt output, as the card mobile fields do in the bank card
        // requests.
        mEntityParams.put("tel", BeidaiSecurityUtils.encrypt(tel));
        return this;
    }
}
