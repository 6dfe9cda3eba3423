/*
 * Builds the POST call that changes the account phone. setNewPhoneAndCode puts the new number as
 * new_tel and the SMS code as code into the body parameters. Any exception from the puts is
 * printed and otherwise ignored.
 */
package com.valsaro.minebex.member.accountandsecurity.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 验证新手机号
 *
 */
public class SecurityNewPhoneRequest extends BaseApiRequest<CommonData> {

    public SecurityNewPhoneRequest() {
        setApiMethod("minebex.user.tel.change");
        setRequestType(NetRequest.RequestType.POST);
    }

    public void setNewPhoneAndCode(String newmobile, String code) {
        try {
            mEntityParams.put("new_tel", newmobile);
            mEntityParams.put("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
