/*
 * API request whose response parses into BadgeMessage; the constructor sets the API method it
 * calls.
 */
package com.valsaro.minebex.badge;

import com.valsaro.minebex.net.BaseApiRequest;

public class GetMessageBadgeRequest extends BaseApiRequest<BadgeMessage> {
    public GetMessageBadgeRequest() {
        setApiMethod("minebex.finance.beidai.user.badge.get");
    }
}
