/*
 * Fetches the user's profile from "minebex.user.profile.get". While parsing, it copies the gender,
 * birthday and introduce into the account's stored user info and saves it.
 */
package com.valsaro.minebex.member.setting.request;

import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.member.setting.model.Profile;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * 获取用户个人资料
 * 更新用户信息
 * */
public class GetUserProfileRequest extends BaseApiRequest{
    public GetUserProfileRequest() {
        setApiMethod("minebex.user.profile.get");
    }

    @Override
    protected Object jsonParse(String jsonString) {
        return parseProfile(jsonString);
    }

    protected Profile parseProfile(String jsonString) {
        // The cast needs the base parser to produce a Profile, and getUserInfo must not return
        // null, or parsing throws before anything is saved.
        Profile profile = (Profile) super.jsonParse(jsonString);
        MinebexUserInfo minebexUserInfo = AccountManager.getUserInfo();
        minebexUserInfo.mGender = profile.mGender;
        minebexUserInfo.mBirthDay = profile.mBirthDay;
        minebexUserInfo.mIntroduce = profile.mIntroduce;
        AccountManager.updateUserInfo(minebexUserInfo);
        return profile;
    }
}
