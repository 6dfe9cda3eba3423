/*
 * Only sets the API method; the base request is typed so its answer is a MinebexUserInfo.
 */
package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Gets the logged-in user's info.
 */
public class GetUserInfoRequest extends BaseApiRequest<MinebexUserInfo> {

    public GetUserInfoRequest() {
        setApiMethod("minebex.user.get");
    }
}
