/*
 * Holds a user profile that Gson maps to and from JSON through the serialized names, and that can
 * be passed between Android components as a Parcelable. writeToParcel and CREATOR.readProfile move
 * the seven fields in one fixed order, so the two must change together. equals compares by
 * content, treats null and empty strings as equal, and compares the baby's birthday by calendar
 * day only.
 */
package com.calnerex.beidai.setting.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.Calendar;

public class Profile extends MineBexBaseModel implements Parcelable {

    @SerializedName("gender")
    @Expose
    public int mGender;
    @SerializedName("baby_gender")
    @Expose
    public int mBabyGender;
    @SerializedName("birthday")
    @Expose
    public long mBirthDay;
    @SerializedName("baby_birthday")
    @Expose
    public long mBirthDayOfBaby;
    @SerializedName("baby_name")
    @Expose
    public String mBabyName;
    @SerializedName("introduce")
    @Expose
    public String mIntroduce;
    @SerializedName("nick")
    @Expose
    public String mNick;

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return readProfile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return newProfileArray(size);
        }

        // Reads in exactly the order writeToParcel writes: two ints, two longs, three strings; a
        // mismatch shifts every later value.
        public Profile readProfile(Parcel in) {
            Profile profile = new Profile();
            profile.mGender = in.readInt();
            profile.mBabyGender = in.readInt();
            profile.mBirthDay = in.readLong();
            profile.mBirthDayOfBaby = in.readLong();
            profile.mBabyName = in.readString();
            profile.mIntroduce = in.readString();
            profile.mNick = in.readString();
            return profile;
        }

        public Profile[] newProfileArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGender);
        dest.writeInt(mBabyGender);
        dest.writeLong(mBirthDay);
        dest.writeLong(mBirthDayOfBaby);
        dest.writeString(mBabyName);
        dest.writeString(mIntroduce);
        dest.writeString(mNick);
    }

    /**
     * Only 1 counts as male and only 2 as female; any other value makes both methods return false.
     */
    public boolean isMale() {
        return mGender == 1;
    }

    public boolean isFemale() {
        return mGender == 2;
    }

    /**
     * Compares nick, baby name, both genders, baby birthday by day and introduction; mBirthDay is
     * not compared, so profiles differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Profile)) {
            return false;
        }

        Profile p = (Profile) o;

        return
                compareString(mNick, p.mNick)
                        && compareString(mBabyName, p.mBabyName)
                        && mGender == p.mGender
                        && mBabyGender == p.mBabyGender
                        && compareByDay(mBirthDayOfBaby, p.mBirthDayOfBaby)
                        && compareString(mIntroduce, p.mIntroduce);
    }

    /**
     * compareString(null, "") fails TextUtils.equals, but both sides are empty, so it returns
     * true.
     */
    private boolean compareString(String str1, String str2) {
        return TextUtils.equals(str1, str2) || (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2));
    }

    /**
     * Treats each value as epoch seconds, multiplies by 1000 and compares year, month and day in
     * the default time zone. Two values one second apart across local midnight therefore differ.
     */
    private boolean compareByDay(long seconds1, long seconds2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(1000 * seconds1);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(1000 * seconds2);

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }
}
