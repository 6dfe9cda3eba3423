/*
 * Builds the POST that asks the server to send a verification code, carrying a key and a phone
 * number.
 */
package com.valsaro.minebex.member.realnameauth.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetAuthCodeRequest extends BaseApiRequest<CommonData> {

    public GetAuthCodeRequest() {
        setApiMethod("minebex.user.code.send");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Both setters return this, so the key and phone can be set in one chain before sending.
     */
    public GetAuthCodeRequest setKey(String key) {
        mEntityParams.put("key", key);
        return this;
    }

    public GetAuthCodeRequest setTel(String tel) {
        mEntityParams.put("tel", tel);
        return this;
    }

}
