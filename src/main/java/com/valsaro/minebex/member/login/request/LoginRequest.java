/*
 * Password login to minebex.user.auth; each setter fills the single passport field with encrypted
 * credentials.
 */
package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.SecurityUtils;

/**
 * 用户登录
 */
public class LoginRequest extends BaseApiRequest<CommonData> {

    public LoginRequest()
    {
        setApiMethod("minebex.user.auth");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * Joins name and password with three spaces, so u1 and p1 become "u1   p1" before encryption;
     * if encrypt throws, no passport is put.
     */
    public LoginRequest setPassport(String userName,String password)
    {
        try {
            mEntityParams.put("passport", SecurityUtils.encrypt(userName+"   "+password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Adds a trailing "   tel" marker: "u1   p1   tel".
     */
    public LoginRequest setTelPassport(String userName, String password) {
        try {
            mEntityParams.put("passport", SecurityUtils.encrypt(userName + "   " + password + "   tel"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
