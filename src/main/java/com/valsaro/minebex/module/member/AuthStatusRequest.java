/*
 * Defines the verification-status API call as a GET request whose response is parsed into
 * AuthResult.
 */
package com.valsaro.minebex.module.member;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AuthStatusRequest extends BaseApiRequest<AuthResult> {

    public AuthStatusRequest() {
        setApiMethod("minebex.ctc.user.realname.auth.status");
        setRequestType(NetRequest.RequestType.GET);
    }
}
