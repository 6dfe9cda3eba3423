/*
 * Describes a POST request that changes a fund card's mobile number; the reply is decoded as a
 * BaseModel holding a String.
 */
package com.calnerex.beidai.setting.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class UpdateBankPhoneRequest extends BaseApiRequest<BaseModel<String>> {

    public UpdateBankPhoneRequest() {
        setApiMethod("minebex.finance.beidai.fund.card.mobile.modify");
        setRequestType(NetRequest.RequestType.POST);
    }
}
