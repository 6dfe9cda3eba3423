package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.model.OrderBadge;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Gets the user's badge counts (the method GetMessageBadgeRequest also calls), read as order
 * badges.
 */
public class GetOrderBadgeRequest extends BaseApiRequest<OrderBadge> {

    public GetOrderBadgeRequest() {
        setApiMethod("minebex.finance.beidai.user.badge.get");
    }
}
