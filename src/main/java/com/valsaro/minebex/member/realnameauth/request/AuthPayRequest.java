/*
 * Builds the POST for the payment step of bank-card real-name auth, with the reply parsed as
 * CommonData. It sends the reference number, bound-card data, validation code and token as body
 * entries.
 */
package com.valsaro.minebex.member.realnameauth.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AuthPayRequest extends BaseApiRequest<CommonData> {

    public AuthPayRequest() {
        setApiMethod("minebex.ctc.user.realname.auth.pay");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Returns the base request type, so a chain that still needs the AuthPayRequest setters must
     * call this one last.
     */
    public BaseApiRequest setExternalRefNumber(String externalRefNumber) {
        mEntityParams.put("external_ref_number", externalRefNumber);
        return this;
    }

    public AuthPayRequest setCardBoundCalls(String cardBoundCalls) {
        mEntityParams.put("card_bound_calls", cardBoundCalls);
        return this;
    }

    public AuthPayRequest setValidCode(String code) {
        mEntityParams.put("valid_code", code);
        return this;
    }

    public AuthPayRequest setToken(String s) {
        mEntityParams.put("token", s);
        return this;
    }
}
