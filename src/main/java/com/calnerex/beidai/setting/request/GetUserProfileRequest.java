/*
 * Fetches the user profile. While parsing the response, it copies gender, birthday and
 * introduction into the user stored by AccountManager.
 */
package com.calnerex.beidai.setting.request;

import com.calnerex.beidai.setting.model.Profile;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.net.BaseApiRequest;

public class GetUserProfileRequest extends BaseApiRequest {

    public GetUserProfileRequest() {
        setApiMethod("minebex.user.profile.get");
    }

    protected Profile parseProfile(String content) {
        Profile profile = (Profile) super.jsonParse(content);

        // 更新性别/生日/介绍到 AccountManager
        MinebexUserInfo user = AccountManager.getUser();
        user.mGender = profile.mGender;
        user.mBirthDay = profile.mBirthDay;
        user.mIntroduce = profile.mIntroduce;
        AccountManager.setUser(user);

        return profile;
    }

    /**
     * Routes every parse of this request through parseProfile, so the stored user is updated
     * before the Profile is returned.
     */
    @Override
    protected Object jsonParse(String response) {
        return parseProfile(response);
    }
}
