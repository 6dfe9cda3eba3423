/*
 * Builds a POST call to the real-name bank-card auth method, with the reply parsed into a
 * BankNumberResult.
 */
package com.valsaro.minebex.member.realnameauth.request;

import com.valsaro.minebex.member.realnameauth.model.BankNumberResult;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AuthBankNumberRequest extends BaseApiRequest<BankNumberResult> {

    public AuthBankNumberRequest() {
        setApiMethod("minebex.ctc.user.realname.auth");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Sends the card under the card_number body key and returns this so calls can be chained.
     */
    public AuthBankNumberRequest setCardNumber(String cardNumber) {
        mEntityParams.put("card_number", cardNumber);
        return this;
    }

}
