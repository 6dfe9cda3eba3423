package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * Checks the SMS code that lets the balance be used.
 */
public class VerifyBalanceCodeRequest extends BaseApiRequest<CommonData> {

    public VerifyBalanceCodeRequest() {
        setApiMethod("minebex.module.trade.balance.code.verify");
        setRequestType(NetRequest.RequestType.POST);
    }

    public VerifyBalanceCodeRequest setCode(String value) {
        mEntityParams.put("code", value);
        return this;
    }

    /** The code typed is the picture code shown after too many tries. */
    public VerifyBalanceCodeRequest useImageCode() {
        mEntityParams.put("code_type", "image");
        return this;
    }
}
