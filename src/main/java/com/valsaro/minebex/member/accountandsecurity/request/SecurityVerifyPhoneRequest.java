/*
 * Builds the POST call that verifies the current phone before a number change. setVerifyCode puts
 * the SMS code into the body parameters under code, and any exception from the put is only
 * printed.
 */
package com.valsaro.minebex.member.accountandsecurity.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 验证当前手机
 *
 */
public class SecurityVerifyPhoneRequest extends BaseApiRequest<CommonData> {

    public SecurityVerifyPhoneRequest() {
        setApiMethod("minebex.user.tel.change.verify");
        setRequestType(NetRequest.RequestType.POST);
    }

    public void setVerifyCode(String code) {
        try {
            mEntityParams.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
