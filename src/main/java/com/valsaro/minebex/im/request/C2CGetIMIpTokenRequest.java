package com.valsaro.minebex.im.request;

import com.valsaro.minebex.im.immodel.IMIpToken;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class C2CGetIMIpTokenRequest extends BaseApiRequest<IMIpToken> {

    /**
     * Issues a GET to minebex.im.token.get and parses the response into IMIpToken.
     */
    public C2CGetIMIpTokenRequest() {
        setApiMethod("minebex.im.token.get");
        setRequestType(NetRequest.RequestType.GET);
    }
}
