/*
 * Builds the POST that submits an ID card holder's name and number for real-name verification,
 * with the reply parsed as CommonData.
 */
package com.valsaro.minebex.member.realnameauth.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class RealNameIdCardNumberRequest extends BaseApiRequest<CommonData> {

    public RealNameIdCardNumberRequest() {
        setApiMethod("minebex.ctc.user.id.card.auth");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Name and number go under the plain body keys name and number, and each setter returns this
     * for chaining.
     */
    public RealNameIdCardNumberRequest setIdCardName(String name) {
        mEntityParams.put("name", name);
        return this;
    }

    public RealNameIdCardNumberRequest setIdCardNumber(String number) {
        mEntityParams.put("number", number);
        return this;
    }

}
