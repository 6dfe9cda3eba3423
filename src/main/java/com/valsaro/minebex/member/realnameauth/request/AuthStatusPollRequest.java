/*
 * Builds a GET call that fetches the real-name auth status for one outer transaction id, with the
 * reply parsed as CommonData.
 */
package com.valsaro.minebex.member.realnameauth.request;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class AuthStatusPollRequest extends BaseApiRequest<CommonData> {

    public AuthStatusPollRequest() {
        setApiMethod("minebex.ctc.user.robin.auth.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    /**
     * Goes into the URL parameters, not the body map that the POST requests here use.
     */
    public AuthStatusPollRequest setOuterTid(String outerTid) {
        mUrlParams.put("outer_tid", outerTid);
        return this;
    }

}
