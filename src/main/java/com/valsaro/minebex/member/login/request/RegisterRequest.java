/*
 * Registration call returning RegisterData; the body gets bd from the constructor and passport
 * from one of the setters.
 */
package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.member.login.model.RegisterData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.SecurityUtils;

/**
 * 新用户注册
 */
public class RegisterRequest extends BaseApiRequest<RegisterData> {

    public RegisterRequest()
    {
        setApiMethod("minebex.user.register");
        setRequestType(NetRequest.RequestType.POST);
        // Set here so every instance carries it regardless of which passport setter runs.
        mEntityParams.put("bd", DeviceUtils.getDeviceId(null));
    }

    public RegisterRequest setPassport(String userName,String password)
    {
        try {
            mEntityParams.put("passport", SecurityUtils.encrypt(userName+"   "+password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Adds the picture key and, when hasPic is true, a "   pic" marker: u1, p1, k9 give "u1   p1
     * k9   pic", or "u1   p1   k9" without it.
     */
    public RegisterRequest setPassportWithPic(String userName, String password, String picKey, boolean hasPic) {
        try {
            mEntityParams.put("passport",
                    SecurityUtils.encrypt(userName + "   " + password + "   " + picKey + (hasPic ? "   pic" : "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
