package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.model.MessageBadge;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Gets the user's badge counts (the method GetOrderBadgeRequest also calls), read as message
 * counts.
 */
public class GetMessageBadgeRequest extends BaseApiRequest<MessageBadge> {

    public GetMessageBadgeRequest() {
        setApiMethod("minebex.finance.beidai.user.badge.get");
    }
}
