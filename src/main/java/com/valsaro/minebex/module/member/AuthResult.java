/*
 * Holds the user's real-name verification status, filled from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep one field
 * order, because a Parcel is read back in the order it was written.
 */
package com.valsaro.minebex.module.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The user's real-name status (minebex.ctc.user.realname.auth.status): whether the identity is
 * verified, the verified name and ID number, and a line describing the status.
 */
public class AuthResult extends MineBexBaseModel implements Parcelable {

    @Expose
    @SerializedName("verified")
    public boolean isVerified;

    @Expose
    @SerializedName("full_name")
    public String mFullName;

    @Expose
    @SerializedName("card_number")
    public String mCardNumber;

    @Expose
    @SerializedName("desc")
    public String mDesc;

    /** Whether the user must be verified before withdrawing, and what to tell one who is not. */
    @Expose
    @SerializedName("in_black_list")
    public boolean inBlackList;

    @Expose
    @SerializedName("notice")
    public String mNotice;

    /**
     * Only the flag is set; the strings stay null and inBlackList stays false.
     */
    public AuthResult(boolean verified) {
        this.isVerified = verified;
    }

    public AuthResult(String fullName, String cardNumber, boolean verified, String desc) {
        this.mFullName = fullName;
        this.mCardNumber = cardNumber;
        this.isVerified = verified;
        this.mDesc = desc;
    }

    /**
     * Order: verified byte, name, card number, description, black-list byte, notice; a new field
     * must go at the same place in writeToParcel.
     */
    protected AuthResult(Parcel in) {
        this.isVerified = in.readByte() != 0;
        this.mFullName = in.readString();
        this.mCardNumber = in.readString();
        this.mDesc = in.readString();
        this.inBlackList = in.readByte() != 0;
        this.mNotice = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean travels as one byte, 1 or 0; any non-zero byte reads back as true.
        dest.writeByte(this.isVerified ? (byte) 1 : (byte) 0);
        dest.writeString(this.mFullName);
        dest.writeString(this.mCardNumber);
        dest.writeString(this.mDesc);
        dest.writeByte(this.inBlackList ? (byte) 1 : (byte) 0);
        dest.writeString(this.mNotice);
    }

    /**
     * Android reads this static field to rebuild AuthResult objects from a Parcel.
     */
    public static final Creator<AuthResult> CREATOR = new Creator<AuthResult>() {
        @Override
        public AuthResult createFromParcel(Parcel source) {
            return new AuthResult(source);
        }

        @Override
        public AuthResult[] newArray(int size) {
            return new AuthResult[size];
        }
    };
}
