/*
 * Builds the GET request for the club task list, whose response is parsed into ShellTaskList.
 */
package com.valsaro.minebex.member.shellandmoney.request;

import com.valsaro.minebex.member.shellandmoney.model.ShellTaskList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetClubTaskRequest extends BaseApiRequest<ShellTaskList> {
    public GetClubTaskRequest() {
        setApiMethod("minebex.club.task.get");
        setRequestType(NetRequest.RequestType.GET);
        mUrlParams.put("is_member_club", 1);
        mUrlParams.put("page_level", 2);
    }

    /**
     * Puts the seller and biz keys into the URL parameters and returns this request, so the call
     * can be chained after the constructor.
     */
    public GetClubTaskRequest setClubParams(String sellerUid, String bizType, String bizId) {
        mUrlParams.put("seller_uid", sellerUid);
        mUrlParams.put("biz_type", bizType);
        mUrlParams.put("biz_id", bizId);
        return this;
    }
}
