/*
 * Submits an authorization code with its source to minebex.user.open.app.auth and reads back
 * session and token in AuthCodeData.
 */
package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.member.login.model.AuthCodeData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.SecurityUtils;

import java.net.URLEncoder;

/**
 * 发送获取的授权code
 */
public class SendAuthCodeRequest extends BaseApiRequest<AuthCodeData>{

    public SendAuthCodeRequest(){
        setApiMethod("minebex.user.open.app.auth");
        setRequestType(NetRequest.RequestType.POST);
    }

    //来源
    public SendAuthCodeRequest setSource(String source){
        mEntityParams.put("source", source);
        return this;
    }

    /**
     * URL-encodes the code as UTF-8 before encrypting it, so "a b" becomes "a+b"; if either step
     * throws, no code field is put.
     */
    public SendAuthCodeRequest setCode(String code){
        try {
            mEntityParams.put("code",SecurityUtils.encrypt(URLEncoder.encode(code,"utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
