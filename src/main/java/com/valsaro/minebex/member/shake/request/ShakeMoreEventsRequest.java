/*
 * Builds the ads request for one ad id: setId stores the id in the URL parameters and getRestUrl
 * reads it back, so without setId the id renders as the text null.
 */
package com.valsaro.minebex.member.shake.request;

import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.ad.AdsManager;
import com.valsaro.minebex.member.shake.model.ShakeMoreEvents;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.PrefUtils;

public class ShakeMoreEventsRequest extends BaseApiRequest<ShakeMoreEvents> {

    public ShakeMoreEventsRequest() {
        setApiType(1);
    }

    public ShakeMoreEventsRequest setId(int id) {
        mUrlParams.put("id", String.valueOf(id));
        return this;
    }

    @Override
    protected String getRestUrl() {
        // Picks the user tag: a logged-in user gets AdsManager's tag; a history_login still at 0
        // (also the default when unset) gives Integer.MAX_VALUE - 1, that is 2147483646; any other
        // case gives Integer.MAX_VALUE.
        int historyLogin = PrefUtils.getInt(MinebexApp.getApplication(),
                "history_login", 0);
        int userTag;
        if (AccountManager.isLogin()) {
            userTag = AdsManager.getInstance().getUserTag();
        } else if (historyLogin == 0) {
            // never logged in on this device
            userTag = Integer.MAX_VALUE - 1;
        } else {
            userTag = Integer.MAX_VALUE;
        }
        // Client info from DeviceUtils is appended as the last query parameter.
        return String.format("%s/ads/app.html?ad_id=%s&user_tag=%d" +
                        "&client_info=%s",
                "http://dsapi.example", mUrlParams.get("id"), userTag,
                DeviceUtils.getClientInfo());
    }

}
