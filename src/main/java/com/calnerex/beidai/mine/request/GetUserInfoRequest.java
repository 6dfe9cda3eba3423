/*
 * Names the user get API method, typed as MinebexUserInfo, and leaves the request type at the base
 * default.
 */
package com.calnerex.beidai.mine.request;

import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.net.BaseApiRequest;

public class GetUserInfoRequest extends BaseApiRequest<MinebexUserInfo> {

    public GetUserInfoRequest() {
        setApiMethod("minebex.user.get");
    }
}
