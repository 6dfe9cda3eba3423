/*
 * Holds the server's reply to a bank-card lookup (success flag, message, holder name and number,
 * card type and card number), filled by Gson from the snake_case keys in each @SerializedName. It
 * can also be passed between Android components as a Parcelable. The write order in writeToParcel
 * and the read order in the Parcel constructor must stay identical, because Parcel values carry no
 * keys.
 */
package com.valsaro.minebex.member.realnameauth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class BankNumberResult extends MineBexBaseModel implements Parcelable {

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("full_name")
    public String holderName;

    @Expose
    @SerializedName("card_number")
    public String holderNumber;

    @Expose
    @SerializedName("bank_card_type")
    public String bankCardInfo;

    @Expose
    @SerializedName("bank_card_num")
    public String bankCardNum;

    public BankNumberResult(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is packed as one byte, 1 or 0, and the constructor reads any nonzero byte
        // back as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeString(this.holderName);
        dest.writeString(this.holderNumber);
        dest.writeString(this.bankCardInfo);
        dest.writeString(this.bankCardNum);
    }

    protected BankNumberResult(Parcel in) {
        this.success = in.readByte() != 0;
        this.message = in.readString();
        this.holderName = in.readString();
        this.holderNumber = in.readString();
        this.bankCardInfo = in.readString();
        this.bankCardNum = in.readString();
    }

    public static final Creator<BankNumberResult> CREATOR = new Creator<BankNumberResult>() {
        @Override
        public BankNumberResult createFromParcel(Parcel source) {
            return new BankNumberResult(source);
        }

        // Android uses this to allocate a typed array when it unparcels a list of these results.
        public BankNumberResult[] newArray(int size) {
            return new BankNumberResult[size];
        }
    };
}
