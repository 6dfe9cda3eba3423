/*
 * Builds a POST to the auth open-app API method, with a "source" body entry from setPlatform and a
 * "code" entry from setAuthCode. The setters return this for chaining. The response is parsed as a
 * BaseModel wrapping AuthCodeData, which carries the session and token returned by the server.
 * Only setAuthCode can leave its entry unset, which happens when encoding or encryption throws.
 */
package com.calnerex.beidai.login.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.login.model.AuthCodeData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.SecurityUtils;

import java.net.URLEncoder;

public class SendAuthCodeRequest extends BaseApiRequest<BaseModel<AuthCodeData>> {
    public SendAuthCodeRequest() {
        setApiMethod("minebex.module.finance_beidai.auth.open.app");
        setRequestType(NetRequest.RequestType.POST);
    }

    public SendAuthCodeRequest setPlatform(String source) {
        mEntityParams.put("source", source);
        return this;
    }

    /**
     * With isEncrypt, code is URL-encoded as UTF-8 before SecurityUtils.encrypt. On any exception,
     * no "code" param is set, yet the request is still returned.
     */
    public SendAuthCodeRequest setAuthCode(String code, boolean isEncrypt) {
        try {
            if (isEncrypt) {
                SecurityUtils.encrypt(code);
                String authCode = URLEncoder.encode(code, "utf-8");
                mEntityParams.put("code", SecurityUtils.encrypt(authCode));
            } else {
                mEntityParams.put("code", code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
