package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.model.MessageBadge;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * The unread counts of the message center.
 */
public class GetMessageBadgeRequest extends BaseApiRequest<MessageBadge> {

    public GetMessageBadgeRequest() {
        setApiMethod("minebex.user.message.badge.get");
    }
}
