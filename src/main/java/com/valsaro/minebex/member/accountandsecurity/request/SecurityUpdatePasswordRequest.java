/*
 * Builds the POST call that changes the password, sending one encrypted passport body parameter
 * instead of separate fields. Both encryptPassport overloads join their passwords with three
 * spaces before calling SecurityUtils.encrypt; for example, old "a" and new "b" encrypt the text
 * "a   b". An exception from encryption is printed, and passport is then not set.
 */
package com.valsaro.minebex.member.accountandsecurity.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.SecurityUtils;

/**
 * 修改密码
 *
 */
public class SecurityUpdatePasswordRequest extends BaseApiRequest<CommonData> {

    public SecurityUpdatePasswordRequest() {
        setApiMethod("minebex.user.passwd.update");
        setRequestType(NetRequest.RequestType.POST);
    }

    public void encryptPassport(String oldpass, String newpass) {
        try {
            mEntityParams.put("passport", SecurityUtils.encrypt(oldpass + "   " + newpass));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the confirmation as a third value, joined with the same three-space separator.
     */
    public void encryptPassport(String oldpass, String newpass, String confirmpass) {
        try {
            mEntityParams.put("passport",
                    SecurityUtils.encrypt(oldpass + "   " + newpass + "   " + confirmpass));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
