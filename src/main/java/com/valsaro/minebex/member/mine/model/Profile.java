/*
 * User profile model, parsed from JSON and passed between Android components as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order: gender, baby gender, the two
 * birthdays, baby name, introduce, then nick. Changing one without the other corrupts every field
 * read after the change. equals compares nick, baby name, both genders, the baby's birthday by
 * calendar day, and introduce; the user's own birthday is not compared. For the helper methods,
 * gender 1 means male and 2 means female, and any other value is neither.
 */
package com.valsaro.minebex.member.mine.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.Calendar;

public class Profile extends MineBexBaseModel implements Parcelable {

    @SerializedName("nick")
    @Expose
    public String mNick;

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

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the right flag set.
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

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {

        // Reads the fields in exactly the order writeToParcel wrote them, because the parcel holds
        // no keys.
        public Profile parseFromParcel(Parcel source) {
            Profile user = new Profile();
            user.mGender = source.readInt();
            user.mBabyGender = source.readInt();
            user.mBirthDay = source.readLong();
            user.mBirthDayOfBaby = source.readLong();
            user.mBabyName = source.readString();
            user.mIntroduce = source.readString();
            user.mNick = source.readString();
            return user;
        }

        @Override
        public Profile createFromParcel(Parcel source) {
            return parseFromParcel(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return newProfileArray(size);
        }

        public Profile[] newProfileArray(int size) {
            return new Profile[size];
        }
    };

    public boolean isMale(){
        return mGender == 1;
    }

    public boolean isFemale(){
        return mGender == 2;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof Profile)){
            return false;
        }
        Profile profile = (Profile) o;
        // Each later check runs only while result is still true, so the first mismatch decides the
        // outcome.
        boolean result = compareString(mNick, profile.mNick);
        result = result && compareString(mBabyName, profile.mBabyName);
        result = result && (mGender == profile.mGender);
        result = result && (mBabyGender == profile.mBabyGender);
        result = result && compareByDay(mBirthDayOfBaby, profile.mBirthDayOfBaby);
        result = result && compareString(mIntroduce, profile.mIntroduce);
        return result;
    }

    private boolean compareString(String a, String b){
        // Null and empty count as equal: a null nick matches "", and two nulls match.
        return (TextUtils.equals(a, b) || TextUtils.isEmpty(a) && TextUtils.isEmpty(b));
    }

    /**
     * Values are treated as seconds and multiplied by 1000 into milliseconds, then read in the
     * device's default time zone. In a UTC zone, for example, 0 and 86399 fall on the same day and
     * match, while 86399 and 86400 do not.
     */
    private boolean compareByDay(long a, long b){
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a * 1000);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b * 1000);
        return (ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
                ca.get(Calendar.MONTH) == cb.get(Calendar.MONTH) &&
                ca.get(Calendar.DAY_OF_MONTH) == cb.get(Calendar.DAY_OF_MONTH));
    }
}
