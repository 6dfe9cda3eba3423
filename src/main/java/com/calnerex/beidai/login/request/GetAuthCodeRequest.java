/*
 * Builds a POST to the code-send API method whose body carries "key" and "tel". Each setter adds
 * one entry and returns this, so calls chain before the request is sent.
 */
package com.calnerex.beidai.login.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetAuthCodeRequest extends BaseApiRequest<CommonData> {
    public GetAuthCodeRequest() {
        setApiMethod("minebex.module.finance_beidai.user.code.send");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetAuthCodeRequest setKey(String key) {
        mEntityParams.put("key", key);
        return this;
    }

    public GetAuthCodeRequest setPhone(String tel) {
        mEntityParams.put("tel", tel);
        return this;
    }
}
