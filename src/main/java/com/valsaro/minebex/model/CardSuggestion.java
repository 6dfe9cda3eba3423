package com.valsaro.minebex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.utils.JsonUtils;

/**
 * The ID card a paid trade still needs (for customs): its id and state. Handed to the pay success
 * page in a parcel (as JSON).
 */
public class CardSuggestion extends MineBexBaseModel implements Parcelable {
    @Expose
    @SerializedName("cid")
    public String mCid;

    @Expose
    @SerializedName("status")
    public int mStatus;

    public String toJsonString() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJsonString());
    }

    public static final Creator<CardSuggestion> CREATOR = new Creator<CardSuggestion>() {
        @Override
        public CardSuggestion createFromParcel(Parcel in) {
            return JsonUtils.fromJson(in.readString(), CardSuggestion.class);
        }

        @Override
        public CardSuggestion[] newArray(int size) {
            return new CardSuggestion[size];
        }
    };
}
