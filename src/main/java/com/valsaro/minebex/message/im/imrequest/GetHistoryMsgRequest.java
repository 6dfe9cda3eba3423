/*
 * Builds the API call that fetches history messages into an IMHistoryMsgResponse, with a default
 * page_size of 20. The chained setters add begin_time and contacts.
 */
package com.valsaro.minebex.message.im.imrequest;

import com.valsaro.minebex.message.im.immodel.IMHistoryMsgResponse;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Desc 只获取拉取历史消息
 */

public class GetHistoryMsgRequest extends BaseApiRequest<IMHistoryMsgResponse> {
    public GetHistoryMsgRequest() {
        setApiMethod("minebex.im.history.message.get");
        setPageSize(20);
    }

    public GetHistoryMsgRequest setPageSize(int pageSize) {
        mUrlParams.put("page_size", pageSize);
        return this;
    }

    /**
     * Both overloads write the same begin_time key; this one turns the long into its decimal
     * string first, so a later call of either overload replaces an earlier one.
     */
    public GetHistoryMsgRequest setBeginTime(long time) {
        mUrlParams.put("begin_time", String.valueOf(time));
        return this;
    }

    public GetHistoryMsgRequest setBeginTime(String time) {
        mUrlParams.put("begin_time", time);
        return this;
    }

    public GetHistoryMsgRequest setContacts(String contacts) {
        mUrlParams.put("contacts", contacts);
        return this;
    }
}
