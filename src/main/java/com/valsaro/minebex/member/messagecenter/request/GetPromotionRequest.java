/*
 * Paged request for activity messages, answered with PromotionList; page and type come from the
 * constructor, and no request type is set here.
 */
package com.valsaro.minebex.member.messagecenter.request;

import com.valsaro.minebex.frame.model.PageRequest;
import com.valsaro.minebex.member.messagecenter.model.PromotionList;

public class GetPromotionRequest extends PageRequest<PromotionList> {

    public GetPromotionRequest(int page, int messageType) {
        setApiMethod("minebex.user.activity.message.get");
        mUrlParams.put("page", page);
        // Page size is fixed at five items per page.
        mUrlParams.put("page_size", 5);
        mUrlParams.put("type", messageType);
    }
}
