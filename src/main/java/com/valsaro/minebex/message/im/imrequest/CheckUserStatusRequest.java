/*
 * Builds a GET request for minebex.im.user.status.get whose answer is parsed into a
 * UserStatusResult.
 */
package com.valsaro.minebex.message.im.imrequest;

import com.valsaro.minebex.message.im.immodel.UserStatusResult;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * Desc 查询用户在线状态
 */
public class CheckUserStatusRequest extends BaseApiRequest<UserStatusResult> {

    public CheckUserStatusRequest(String uid) {
        setApiMethod("minebex.im.user.status.get");
        setRequestType(NetRequest.RequestType.GET);
        // The one uid given is put into the query string as the uids parameter, unchanged.
        mUrlParams.put("uids", uid);
    }
}
