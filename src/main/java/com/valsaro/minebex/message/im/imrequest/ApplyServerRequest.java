/*
 * Asks the server, by GET, to assign a customer service account to the user; uid and entry go as
 * URL parameters, and the reply is typed as IMSimpleUid.
 */
package com.valsaro.minebex.message.im.imrequest;

import com.valsaro.minebex.message.im.immodel.IMSimpleUid;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * Desc 为客服账号分配一个客服
 */
public class ApplyServerRequest extends BaseApiRequest<IMSimpleUid> {

    public ApplyServerRequest(String uid, int entry) {
        setApiMethod("minebex.im.server.apply");
        setRequestType(NetRequest.RequestType.GET);
        mUrlParams.put("uid", uid);
        mUrlParams.put("entry", String.valueOf(entry));
    }
}
