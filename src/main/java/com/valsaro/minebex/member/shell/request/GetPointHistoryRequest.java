/*
 * Builds a GET request for the point history API method. setPage and setPageSize put page and
 * page_size into the URL params and return this, so they chain in either order, as the history
 * screen does.
 */
package com.valsaro.minebex.member.shell.request;

import com.valsaro.minebex.member.shell.model.PointRecordList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetPointHistoryRequest extends BaseApiRequest<PointRecordList>{

    public GetPointHistoryRequest() {
        setApiMethod("minebex.user.point.history.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    public GetPointHistoryRequest setPage(int page) {
        mUrlParams.put("page", page);
        return this;
    }

    public GetPointHistoryRequest setPageSize(int size) {
        mUrlParams.put("page_size", size);
        return this;
    }

}
