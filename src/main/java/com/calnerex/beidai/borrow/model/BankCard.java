/*
 * Holds one bank card as Gson parses it and as it is handed between Android components through a
 * Parcel. CREATOR rebuilds a card through the protected constructor, and that constructor reads
 * the fields back in exactly the order writeToParcel writes them. Ten strings go first and the
 * needVerify flag goes last as one byte. The stored mobile number is reached only through
 * getCardMobile.
 */
package com.calnerex.beidai.borrow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.utils.BeidaiSecurityUtils;

public class BankCard extends MineBexBaseModel implements Parcelable {
    @SerializedName("bank_name")
    public String bankName;
    @SerializedName("card_no")
    public String cardNum;
    @SerializedName("card_no_desc")
    public String cardNumDesc;
    @SerializedName("card_type")
    public String cardType;
    @SerializedName("card_id")
    public String cardId;
    @SerializedName("bank_icon")
    public String bankIcon;
    @SerializedName("pay_icon")
    public String payIcon;//放款银行图标
    @Expose
    @SerializedName("bank_type")
    public String mBandType;
    @SerializedName("card_mobile")
    private String cardMobile;
    @SerializedName("card_type_class")
    public String cardTypeClass;
    /** The card must be verified again before money can be paid to it. */
    @SerializedName("need_verify")
    public boolean needVerify;

    /**
     * Android looks this field up by the name CREATOR when it unparcels a BankCard.
     * createFromParcel hands the parcel to the protected constructor, and newArray only sizes an
     * empty array.
     */
    public static final Parcelable.Creator<BankCard> CREATOR
            = new Parcelable.Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel parcel) {
            return new BankCard(parcel);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };

    /**
     * A Parcel has no field names, so each read must match writeToParcel position by position. If
     * a field is added to one method and not the other, every later string shifts by one slot, and
     * needVerify then reads from the wrong place.
     */
    protected BankCard(Parcel parcel) {
        bankName = parcel.readString();
        cardNum = parcel.readString();
        cardNumDesc = parcel.readString();
        cardType = parcel.readString();
        cardId = parcel.readString();
        bankIcon = parcel.readString();
        payIcon = parcel.readString();
        mBandType = parcel.readString();
        cardMobile = parcel.readString();
        cardTypeClass = parcel.readString();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 for true and 0 for
        // false.
        needVerify = parcel.readByte() != 0;
    }

    /**
     * The flags argument i is not read, so the same bytes are written whatever the caller passes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bankName);
        parcel.writeString(cardNum);
        parcel.writeString(cardNumDesc);
        parcel.writeString(cardType);
        parcel.writeString(cardId);
        parcel.writeString(bankIcon);
        parcel.writeString(payIcon);
        parcel.writeString(mBandType);
        parcel.writeString(cardMobile);
        parcel.writeString(cardTypeClass);
        parcel.writeByte((byte) (needVerify ? 1 : 0));
    }

    /**
     * Only strings and one byte are written, so 0 correctly reports that the parcel holds no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCardMobile() {
        // cardMobile is private, so callers only ever see it after BeidaiSecurityUtils.decrypt, never in
        // its stored form.
        return BeidaiSecurityUtils.decrypt(cardMobile);
    }
}
