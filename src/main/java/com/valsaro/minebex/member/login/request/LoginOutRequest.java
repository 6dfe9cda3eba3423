/*
 * Logout call with no parameters; it sets no request type, leaving BaseApiRequest's default.
 */
package com.valsaro.minebex.member.login.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;

public class LoginOutRequest extends BaseApiRequest<CommonData> {

    public LoginOutRequest() {
        setApiMethod("minebex.user.logout");
    }
}
