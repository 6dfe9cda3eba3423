/*
 * Holds a user's profile and one baby's name, gender and birthday. Gson annotations map the fields
 * to JSON keys, and the class implements Parcelable so it can be passed between components.
 * Timestamps are in seconds. equals compares the text, gender and baby-birthday fields, treats
 * null and empty strings as equal, and matches the baby birthday by calendar day only.
 */
package com.valsaro.minebex.member.setting.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.Calendar;

public class Profile extends MineBexBaseModel implements Parcelable {


    @SerializedName("baby_gender")
    @Expose
    public int mBabyGender;
    @Expose
    @SerializedName("baby_name")
    public String mBabyName;
    /**
     * 用户性别：1-男, 2-女
     */
    @Expose
    @SerializedName("gender")
    public int mGender;

    /**
     * 生日
     */
    @Expose
    @SerializedName("birthday")
    public long mBirthDay;
    /**
     * 宝宝生日
     */
    @Expose
    @SerializedName("baby_birthday")
    public long mBirthDayOfBaby;
    /**
     * 简介
     */
    @Expose
    @SerializedName("introduce")
    public String mIntroduce;
    /**
     * 用户昵称
     */
    @Expose
    @SerializedName("nick")
    public String mNick;
    /**
     * Fields are read back in the order writeToParcel writes them: gender, baby gender, birthday,
     * baby birthday, baby name, introduce, nick. Changing the order in one place without the other
     * corrupts every later field.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        public Profile[] newProfileArray(int size) {
            return new Profile[size];
        }

        public Profile readProfile(Parcel source) {
            Profile i = new Profile();
            i.mGender = source.readInt();
            i.mBabyGender = source.readInt();
            i.mBirthDay = source.readLong();
            i.mBirthDayOfBaby = source.readLong();
            i.mBabyName = source.readString();
            i.mIntroduce = source.readString();
            i.mNick = source.readString();
            return i;
        }

        @Override
        public Profile createFromParcel(Parcel source) {
            return readProfile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return newProfileArray(size);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mGender);
        out.writeInt(mBabyGender);
        out.writeLong(mBirthDay);
        out.writeLong(mBirthDayOfBaby);
        out.writeString(mBabyName);
        out.writeString(mIntroduce);
        out.writeString(mNick);
    }

    /**
     * Any gender value other than 1 or 2 makes both isMale and isFemale false.
     */
    public boolean isMale() {
        return mGender == 1;
    }

    public boolean isFemale() {
        return mGender == 2;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Profile)) {
            return false;
        }

        Profile p = (Profile)o;

        // Only nick, baby name, both genders, baby birthday and introduce take part in the
        // comparison.
        return compareString(mNick, p.mNick)
                && compareString(mBabyName, p.mBabyName)
                && mGender == p.mGender
                && mBabyGender == p.mBabyGender
                && compareByDay(mBirthDayOfBaby, p.mBirthDayOfBaby)
                && compareString(mIntroduce, p.mIntroduce);
    }

    private boolean compareString(String s1, String s2) {
        // TextUtils.equals accepts null. The isEmpty branch also makes null and "" compare equal.
        return TextUtils.equals(s1, s2) || (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2));
    }

    private boolean compareByDay(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        // Both values are seconds turned into milliseconds and read in the default time zone. So
        // 08:00 and 20:00 on the same local day are equal, while 23:59 and 00:01 the next day are
        // not.
        c1.setTimeInMillis(t1 * 1000);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(t2*1000);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }
}
