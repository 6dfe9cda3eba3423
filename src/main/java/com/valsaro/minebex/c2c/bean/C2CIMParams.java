/*
 * Carries what a C2C chat screen needs across an Intent as a Parcelable: the other party, how the
 * chat was entered, an optional product card and the customer-service forwarding flag with its
 * text. Callers fill it through the setters. writeToParcel writes the fields and the Parcel
 * constructor reads them back in exactly the same order, and both must keep that order. Android
 * rebuilds instances through CREATOR.
 */
package com.valsaro.minebex.c2c.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who a C2C chat is with, and what it offers to send, handed to the chat screen as the extra
 * "param".
 */
public class C2CIMParams implements Parcelable {

    private String mUid;
    private String mNick;
    private String mAvater;
    /** The entry the chat was opened from; 2 is a chat opened from an order. */
    private int mServerEntry;
    private boolean needVerification;
    /** Whether the chat offers a product card to send, described by the mProduct fields. */
    private boolean sendProudct;
    private String mProductShowPrice;
    private String mProductType;
    private String mProductId;
    private String mMomentId;
    private String mProductImg;
    private String mProductDesc;
    /** Whether customer service forwarded the user here, with the text crapTxT. */
    private boolean isServerJump;
    private String crapTxT;

    /**
     * Empty instance for callers to fill through the setters; every field starts as null, 0 or
     * false.
     */
    public C2CIMParams() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later value is read from the wrong slot.
     */
    protected C2CIMParams(Parcel in) {
        mUid = in.readString();
        mNick = in.readString();
        mAvater = in.readString();
        mServerEntry = in.readInt();
        // Booleans travel as one byte; writeToParcel writes 1 or 0, and any non-zero byte reads
        // back as true.
        needVerification = in.readByte() != 0;
        sendProudct = in.readByte() != 0;
        mProductShowPrice = in.readString();
        mProductType = in.readString();
        mProductId = in.readString();
        mMomentId = in.readString();
        mProductImg = in.readString();
        mProductDesc = in.readString();
        isServerJump = in.readByte() != 0;
        crapTxT = in.readString();
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String value) {
        this.mUid = value;
    }

    public String getmNick() {
        return mNick;
    }

    public void setmNick(String value) {
        this.mNick = value;
    }

    public String getmAvater() {
        return mAvater;
    }

    public void setmAvater(String value) {
        this.mAvater = value;
    }

    public int getmServerEntry() {
        return mServerEntry;
    }

    public void setmServerEntry(int value) {
        this.mServerEntry = value;
    }

    public boolean isNeedVerification() {
        return needVerification;
    }

    public void setNeedVerification(boolean value) {
        this.needVerification = value;
    }

    public boolean isSendProudct() {
        return sendProudct;
    }

    public void setSendProudct(boolean value) {
        this.sendProudct = value;
    }

    public String getmProductShowPrice() {
        return mProductShowPrice;
    }

    public void setmProductShowPrice(String value) {
        this.mProductShowPrice = value;
    }

    public String getmProductType() {
        return mProductType;
    }

    public void setProductType(String value) {
        this.mProductType = value;
    }

    public String getmProductId() {
        return mProductId;
    }

    public void setmProductId(String value) {
        this.mProductId = value;
    }

    public String getmMomentId() {
        return mMomentId;
    }

    public void setmMomentId(String value) {
        this.mMomentId = value;
    }

    public String getmProductImg() {
        return mProductImg;
    }

    public void setmProductImg(String value) {
        this.mProductImg = value;
    }

    public String getmProductDesc() {
        return mProductDesc;
    }

    public void setmProductDesc(String value) {
        this.mProductDesc = value;
    }

    public boolean isServerJump() {
        return isServerJump;
    }

    public void setIsServerJump(boolean value) {
        this.isServerJump = value;
    }

    public String getCrapTxT() {
        return crapTxT;
    }

    public void setCrapTxT(String value) {
        this.crapTxT = value;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. Parcel.writeString accepts
     * null, so unset strings come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUid);
        dest.writeString(mNick);
        dest.writeString(mAvater);
        dest.writeInt(mServerEntry);
        dest.writeByte((byte) (needVerification ? 1 : 0));
        dest.writeByte((byte) (sendProudct ? 1 : 0));
        dest.writeString(mProductShowPrice);
        dest.writeString(mProductType);
        dest.writeString(mProductId);
        dest.writeString(mMomentId);
        dest.writeString(mProductImg);
        dest.writeString(mProductDesc);
        dest.writeByte((byte) (isServerJump ? 1 : 0));
        dest.writeString(crapTxT);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel; newArray
     * makes typed arrays for parcelled arrays of this class.
     */
    public static final Creator<C2CIMParams> CREATOR = new Creator<C2CIMParams>() {
        @Override
        public C2CIMParams createFromParcel(Parcel in) {
            return new C2CIMParams(in);
        }

        @Override
        public C2CIMParams[] newArray(int size) {
            return new C2CIMParams[size];
        }
    };
}
