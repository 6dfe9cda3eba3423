/*
 * Gson-mapped result of the face authentication status call: a name, a tip title, a tip text and
 * the list of auth steps. The result and each step are Parcelable. Only mFaceAuths is written to
 * and read from a Parcel, so after a Parcel round trip mName, mTipTitle and mTip are null.
 */
package com.calnerex.beidai.ocr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 人脸认证结果
 */

public class FaceAuthResult extends BaseModel implements Parcelable {

    @SerializedName("name")
    public String mName;

    @SerializedName("tip_title")
    public String mTipTitle;

    @SerializedName("tip")
    public String mTip;

    @SerializedName("auth_list")
    public List<FaceAuth> mFaceAuths;

    /**
     * One authentication step: display text, a finished flag, an icon URL and a url field.
     */
    public static class FaceAuth implements Parcelable{
        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        @SerializedName("has_finished")
        public boolean hasFinished;

        @SerializedName("url")
        public String url;

        @SerializedName("icon")
        public String icon;

        /**
         * Fields must be read in the same order writeToParcel writes them: title, desc, flag byte,
         * url, icon; any reordering shifts every later value.
         */
        protected FaceAuth(Parcel in) {
            title = in.readString();
            desc = in.readString();
            // The boolean travels as a byte; any nonzero value reads back as true.
            hasFinished = in.readByte() != 0;
            url = in.readString();
            icon = in.readString();
        }

        public static final Creator<FaceAuth> CREATOR = new Creator<FaceAuth>() {
            @Override
            public FaceAuth createFromParcel(Parcel in) {
                return new FaceAuth(in);
            }

            @Override
            public FaceAuth[] newArray(int size) {
                return new FaceAuth[size];
            }
        };

        /**
         * An empty instance whose fields stay at their defaults until filled, for example by Gson.
         */
        public FaceAuth() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(desc);
            // true is written as 1 and false as 0, matching the nonzero check in the Parcel
            // constructor.
            dest.writeByte((byte) (hasFinished ? 1 : 0));
            dest.writeString(url);
            dest.writeString(icon);
        }
    }

    protected FaceAuthResult(Parcel in) {
        // Pairs with writeTypedList below; a null list written there reads back as null here.
        mFaceAuths = in.createTypedArrayList(FaceAuth.CREATOR);
    }

    public static final Creator<FaceAuthResult> CREATOR = new Creator<FaceAuthResult>() {
        @Override
        public FaceAuthResult createFromParcel(Parcel in) {
            return new FaceAuthResult(in);
        }

        @Override
        public FaceAuthResult[] newArray(int size) {
            return new FaceAuthResult[size];
        }
    };

    public FaceAuthResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the step list, so this is the only data the Parcel constructor can restore.
        dest.writeTypedList(mFaceAuths);
    }
}
