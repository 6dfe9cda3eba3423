/*
 * Builds a POST call that updates the user profile, with one setter per field writing a named
 * request parameter. applyProfile copies all seven fields of a Profile at once, so a request built
 * from it carries an entry for each field.
 */
package com.calnerex.beidai.setting.request;

import com.calnerex.beidai.setting.model.Profile;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class UpdUserProfileRequest extends BaseApiRequest<CommonData> {

    public UpdUserProfileRequest() {
        setApiMethod("minebex.user.profile.update");
        setRequestType(NetRequest.RequestType.POST);
    }

    public void setGender(int gender) {
        mEntityParams.put("gender", gender);
    }

    public void setNick(String nick) {
        mEntityParams.put("nick", nick);
    }

    public void setBirthDay(long birthDay) {
        mEntityParams.put("birthday", birthDay);
    }

    public void setBabyBirthday(long birthday) {
        mEntityParams.put("baby_birthday", birthday);
    }

    public void setBabyName(String name) {
        mEntityParams.put("baby_name", name);
    }

    public void setBabyGender(int gender){
        mEntityParams.put("baby_gender", gender);
    }

    public void setIntroduce(String introduce) {
        mEntityParams.put("introduce", introduce);
    }

    /**
     * Uses the same keys Profile uses for its JSON fields, so a fetched Profile can be sent back
     * field for field.
     */
    public void applyProfile(Profile p) {
        setGender(p.mGender);
        setBabyName(p.mBabyName);
        setBabyGender(p.mBabyGender);
        setNick(p.mNick);
        setBirthDay(p.mBirthDay);
        setBabyBirthday(p.mBirthDayOfBaby);
        setIntroduce(p.mIntroduce);
    }
}
