/*
 * Quick access call whose QuickAccessModel reply tells, through op_type, whether registration must
 * follow; the body can carry a token, an encrypted passport, or both.
 */
package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.member.login.model.QuickAccessModel;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.SecurityUtils;

/**
 *  快速登录新用户
 */
public class QuickAccessRequest extends BaseApiRequest<QuickAccessModel> {

    public QuickAccessRequest(){
        setApiMethod("minebex.user.quick.access");
        setRequestType(NetRequest.RequestType.POST);
    }

    public QuickAccessRequest setToken(String token){
        mEntityParams.put("token", token);
        return this;
    }

    /**
     * Same format as LoginRequest: u1 and p1 give "u1   p1", encrypted; on failure only the stack
     * trace is printed.
     */
    public QuickAccessRequest setPassport(String userName,String password)
    {
        try {
            mEntityParams.put("passport", SecurityUtils.encrypt(userName+"   "+password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
