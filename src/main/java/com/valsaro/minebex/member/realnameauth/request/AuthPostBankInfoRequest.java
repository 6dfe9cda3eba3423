/*
 * Builds the POST that confirms the phone step of real-name auth, sending the bank name and
 * bank-bound data and parsing the reply as BankGoPayData.
 */
package com.valsaro.minebex.member.realnameauth.request;

import com.valsaro.minebex.model.BankGoPayData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AuthPostBankInfoRequest extends BaseApiRequest<BankGoPayData> {

    public AuthPostBankInfoRequest() {
        setApiMethod("minebex.ctc.user.realname.tel.confirm");
        setRequestType(NetRequest.RequestType.POST);
    }

    public AuthPostBankInfoRequest setBankName(String bankName) {
        mEntityParams.put("bank_name", bankName);
        return this;
    }

    /**
     * The argument is stored under bank_bound_calls, whatever its parameter name suggests.
     */
    public AuthPostBankInfoRequest setBankBoundCalls(String authPayData) {
        mEntityParams.put("bank_bound_calls", authPayData);
        return this;
    }

}
