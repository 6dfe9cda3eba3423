/*
 * Builds a POST to "minebex.user.profile.update". Each setter puts one value into mEntityParams
 * under the same key that Profile uses for JSON, and setProfile fills all seven from one Profile.
 */
package com.valsaro.minebex.member.setting.request;

import com.valsaro.minebex.member.setting.model.Profile;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * 更新用户信息
 * */
public class UpdUserProfileRequest extends BaseApiRequest<CommonData>{
    public UpdUserProfileRequest() {
        setApiMethod("minebex.user.profile.update");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * 用户性别：1-男, 2-女
     */
    public void setGender(int gender){
        mEntityParams.put("gender", gender);
    }

    public void setNick(String nickName){
        mEntityParams.put("nick", nickName);
    }

    public void setBirthday(long birthday){
        mEntityParams.put("birthday", birthday);
    }

    public void setBabyBirthday(long babyBirthday){
        mEntityParams.put("baby_birthday", babyBirthday);
    }

    public void setBabyName(String babyName){
        mEntityParams.put("baby_name", babyName);
    }

    public void setBabyGender(int babyGender){
        mEntityParams.put("baby_gender", babyGender);
    }

    public void setIntroduce(String introduce){
        mEntityParams.put("introduce", introduce);
    }

    /**
     * All seven values are put, so an unfilled Profile sends its null strings and zero numbers as
     * well.
     */
    public void setProfile(Profile data){
        setGender(data.mGender);
        setBabyName(data.mBabyName);
        setBabyGender(data.mBabyGender);
        setNick(data.mNick);
        setBirthday(data.mBirthDay);
        setBabyBirthday(data.mBirthDayOfBaby);
        setIntroduce(data.mIntroduce);
    }

}
