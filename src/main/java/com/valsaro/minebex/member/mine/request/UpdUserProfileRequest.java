/*
 * Builds a POST request to minebex.user.profile.update whose body fields are gathered in
 * mEntityParams. Each setter writes one body key, and setProfile writes all seven keys from a
 * Profile in a single call. Every field is sent under a snake_case key, for example baby_birthday
 * for the baby's birthday. Since the setters only add entries to the body, they may be called in
 * any order before the request is sent.
 */
package com.valsaro.minebex.member.mine.request;

import com.valsaro.minebex.member.mine.model.Profile;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class UpdUserProfileRequest extends BaseApiRequest<CommonData> {
    public UpdUserProfileRequest() {
        setApiMethod("minebex.user.profile.update");
        setRequestType(NetRequest.RequestType.POST);
    }

    public void setGender(int gender){
        mEntityParams.put("gender",gender);
    }

    public void setNick(String nick){
        mEntityParams.put("nick",nick);
    }

    public void setBirthday(long birthday){
        mEntityParams.put("birthday",birthday);
    }
    public void setBabyBirthday(long babyBirthday){
        mEntityParams.put("baby_birthday",babyBirthday);
    }
    public void setBabyName(String babyName){
        mEntityParams.put("baby_name",babyName);
    }
    public void setBabyGender(int babyGender){
        mEntityParams.put("baby_gender",babyGender);
    }
    public void setIntroduce(String introduce) {
        mEntityParams.put("introduce", introduce);
    }
    /**
     * Copies all seven Profile fields, passing null strings through unchanged; a null profile
     * throws NullPointerException on the first field read.
     */
    public void setProfile(Profile profile){
        setGender(profile.mGender);
        setBabyName(profile.mBabyName);
        setBabyGender(profile.mBabyGender);
        setNick(profile.mNick);
        setBirthday(profile.mBirthDay);
        setBabyBirthday(profile.mBirthDayOfBaby);
        setIntroduce(profile.mIntroduce);
    }
}
