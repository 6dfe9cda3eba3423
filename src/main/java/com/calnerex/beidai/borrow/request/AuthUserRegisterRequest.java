/*
 * Describes a POST call to the auth user register API method and declares
 * BaseModel<AuthRegisterData> as its response. It adds no parameters of its own.
 */
package com.calnerex.beidai.borrow.request;

import com.calnerex.beidai.borrow.model.AuthRegisterData;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AuthUserRegisterRequest extends BaseApiRequest<BaseModel<AuthRegisterData>> {

    public AuthUserRegisterRequest() {
        setApiMethod("minebex.module.finance_beidai.auth.user.register");
        setRequestType(NetRequest.RequestType.POST);
    }
}
