/*
 * Builds the GET request whose response is parsed into IMShieldUserList. By default it asks for
 * page 1 with 100 entries, and the chained setters can change either value before the request is
 * sent.
 */
package com.valsaro.minebex.message.im.imrequest;

import com.valsaro.minebex.message.im.immodel.IMShieldUserList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetShieldUsersRequest extends BaseApiRequest<IMShieldUserList> {
    public GetShieldUsersRequest() {
        setApiMethod("minebex.im.user.correlate.info.get");
        setRequestType(NetRequest.RequestType.GET);
        setPage(1);
        setPageSize(100);
    }

    public GetShieldUsersRequest setPage(int page) {
        mUrlParams.put("page", page);
        return this;
    }

    public GetShieldUsersRequest setPageSize(int pageSize) {
        mUrlParams.put("page_size", pageSize);
        return this;
    }
}
