/*
 * Parameterless GET request for minebex.im.token.get, parsed into IMIpToken, which pairs the chat
 * token with its list of IM addresses.
 */
package com.valsaro.minebex.message.messagecenter.request;

import com.valsaro.minebex.message.messagecenter.model.IMIpToken;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 获取im ip和token
 */
public class C2CGetIMIpTokenRequest extends BaseApiRequest<IMIpToken> {

    public C2CGetIMIpTokenRequest() {
        setApiMethod("minebex.im.token.get");
        setRequestType(NetRequest.RequestType.GET);
    }
}
