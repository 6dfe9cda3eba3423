/*
 * Password change: the name, old password and new password travel together as one encrypted
 * passport field.
 */
package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.SecurityUtils;

public class UpdatePasswordRequest extends BaseApiRequest<CommonData> {

    public UpdatePasswordRequest()
    {       
        setApiMethod("minebex.user.passwd.update");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Joins the three values with three spaces, e.g. "u1   old1   new1"; on an exception nothing
     * is put and this is still returned.
     */
    public UpdatePasswordRequest setPassport(String userName, String oldPassword, String password)
    {
        try {
            mEntityParams.put("passport", SecurityUtils.encrypt(userName+"   "+oldPassword+"   "+password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
