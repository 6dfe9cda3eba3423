/*
 * Open-auth login of a new user, answered with CommonData; setToken adds its only body field.
 */
package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 授权登录新用户
 */
public class AuthLoginRequest extends BaseApiRequest<CommonData> {

    /**
     * POST to minebex.user.open.auth. The token goes in the body.
     */
    public AuthLoginRequest(){
        setApiMethod("minebex.user.open.auth");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public AuthLoginRequest setToken(String token) {
        mEntityParams.put("token", token);
        return this;
    }
}
