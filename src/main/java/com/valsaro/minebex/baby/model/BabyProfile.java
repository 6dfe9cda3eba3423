/*
 * Holds one baby's profile as read from JSON by Gson, and can travel through an Android Parcel, be
 * copied shallowly and be compared. Selection is kept as an int, 1 or 0, behind isSelected and
 * setSelected. equals(BabyProfile) compares by rules that depend on gender rather than by all
 * fields.
 */
package com.valsaro.minebex.baby.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class BabyProfile extends MineBexBaseModel implements Parcelable, Cloneable {

    /**
     * Values for the action field.
     */
    public static final String ADD = "add";
    public static final String DELETE = "delete";
    public static final String UPDATE = "update";

    @Expose
    @SerializedName("nick")
    public String nick;

    @Expose
    @SerializedName("gender")
    public int gender;

    @Expose
    @SerializedName("birthday")
    public long birthday;

    @Expose
    @SerializedName("is_first_baby")
    public int is_first_baby;

    @Expose
    @SerializedName("action")
    public String action;//add/update/delete

    @Expose
    @SerializedName("baby_id")
    public int baby_id;

    @Expose
    @SerializedName("avatar")
    public String avatar;

    @Expose
    @SerializedName("selected")
    public int selected;// 0:未选中 1:已选中

    @Expose
    @SerializedName("age_text")
    public String age_text;

    public BabyProfile() {

    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A field added to or
     * moved in only one of the two methods would shift every later read.
     */
    protected BabyProfile(Parcel in) {
        this.nick = in.readString();
        this.gender = in.readInt();
        this.birthday = in.readLong();
        this.is_first_baby = in.readInt();
        this.action = in.readString();
        this.baby_id = in.readInt();
        this.avatar = in.readString();
        this.selected = in.readInt();
        this.age_text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nick);
        dest.writeInt(this.gender);
        dest.writeLong(this.birthday);
        dest.writeInt(this.is_first_baby);
        dest.writeString(this.action);
        dest.writeInt(this.baby_id);
        dest.writeString(this.avatar);
        dest.writeInt(this.selected);
        dest.writeString(this.age_text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BabyProfile> CREATOR = new Creator<BabyProfile>() {
        @Override
        public BabyProfile createFromParcel(Parcel source) {
            return new BabyProfile(source);
        }

        @Override
        public BabyProfile[] newArray(int size) {
            return new BabyProfile[size];
        }
    };


    /**
     * Only the value 1 counts as selected. Any other value reads as not selected.
     */
    public boolean isSelected() {
        return selected == 1;
    }

    public void setSelected(boolean selected) {
        this.selected = selected ? 1 : 0;
    }

    @Override
    public BabyProfile clone() {
        // Field-by-field shallow copy. If CloneNotSupportedException is caught, the method returns
        // null.
        BabyProfile babyProfile = null;
        try {
            babyProfile = (BabyProfile) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return babyProfile;
    }

    /**
     * 性别相同时：性别为1或2比较昵称和生日，性别为3只比较生日，其他性别视为相同
     */
    public boolean equals(BabyProfile profile) {
        // This overloads rather than overrides Object.equals(Object), so collections and
        // equals(Object) calls don't use it. For example, two gender-3 profiles with different
        // nicks and the same birthday are equal, and two gender-5 profiles always are.
        if (profile == null) {
            return false;
        }

        if (gender != profile.gender) {
            return false;
        }
        // The genders are already known to be equal here, so checking profile.gender alone is
        // enough.
        if (profile.gender == 1
                || profile.gender == 2) {
            return TextUtils.equals(nick, profile.nick)
                    && birthday == profile.birthday;
        } else if (profile.gender == 3) {
            return birthday == profile.birthday;
        }

        return true;
    }
}
