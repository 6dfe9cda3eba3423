/*
 * Holds a bank's code and description under their JSON names. Parceling writes the whole object as
 * one JSON string, and reading parses that string back, so both sides depend on the same JsonUtils
 * form.
 */
package com.valsaro.minebex.trade.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.utils.JsonUtils;

/**
 * A bank for card pay: its code and name. Handed back by the bank chooser in a parcel (as JSON).
 */
public class BankType extends MineBexBaseModel implements Parcelable {
    @Expose
    @SerializedName("bank_type")
    public String mBankType;

    @Expose
    @SerializedName("desc")
    public String mDesc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }

    public static final Creator<BankType> CREATOR = new Creator<BankType>() {
        @Override
        public BankType createFromParcel(Parcel in) {
            // This read must mirror writeToParcel's single string; writing anything more there
            // would break it.
            return JsonUtils.fromJson(in.readString(), BankType.class);
        }

        @Override
        public BankType[] newArray(int size) {
            return new BankType[size];
        }
    };
}
