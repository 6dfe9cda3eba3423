/*
 * Builds the request for the API method minebex.user.get, whose response parses into MineUserInfo,
 * with the URL parameter show_club_card set to 1.
 */
package com.valsaro.minebex.member.mine.request;

import com.valsaro.minebex.member.mine.model.MineUserInfo;
import com.valsaro.minebex.net.BaseApiRequest;

public class GetMineUserInfoRequest extends BaseApiRequest<MineUserInfo> {
    public GetMineUserInfoRequest() {
        setApiMethod("minebex.user.get");
        mUrlParams.put("show_club_card", 1);
    }

}
