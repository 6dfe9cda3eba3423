/*
 * GET request for minebex.ctc.notice.get that returns a C2CMyNoticeList page. setPage, setPageSize
 * and setNoticeType add the page, page_size and notice_type URL parameters and return the request,
 * so the caller chooses which page and kind of notices to load.
 */
package com.valsaro.minebex.message.messagecenter.request;

import com.valsaro.minebex.message.messagecenter.model.C2CMyNoticeList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetMyMessageRequest extends BaseApiRequest<C2CMyNoticeList> {
    public GetMyMessageRequest() {
        setApiMethod("minebex.ctc.notice.get");
        setRequestType(NetRequest.RequestType.GET);
    }

    public GetMyMessageRequest setPage(int page) {
        mUrlParams.put("page", page);
        return this;
    }

    public GetMyMessageRequest setPageSize(int pageSize) {
        mUrlParams.put("page_size", pageSize);
        return this;
    }

    public GetMyMessageRequest setNoticeType(String type) {
        mUrlParams.put("notice_type", type);
        return this;
    }
}
