/*
 * Issues a GET to the shake check-in API method and parses the reply into ShakeData, with its
 * award list and shake count.
 */
package com.valsaro.minebex.member.shake.request;

import com.valsaro.minebex.member.shake.model.ShakeData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class ShakeRefreshRequest extends BaseApiRequest<ShakeData> {

    public ShakeRefreshRequest() {
        setApiMethod("minebex.club.shake.checkin");
        setRequestType(NetRequest.RequestType.GET);
    }
}
