package com.valsaro.minebex.c2c.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who a C2C chat is with, handed to the chat screen as the extra "param".
 */
public class C2CIMParams implements Parcelable {

    private String mUid;
    private String mNick;
    private String mAvater;
    /** The entry the chat was opened from; 2 is a chat opened from an order. */
    private int mServerEntry;
    private boolean needVerification;

    public C2CIMParams() {
    }

    protected C2CIMParams(Parcel in) {
        mUid = in.readString();
        mNick = in.readString();
        mAvater = in.readString();
        mServerEntry = in.readInt();
        needVerification = in.readByte() != 0;
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String uid) {
        this.mUid = uid;
    }

    public void setmNick(String nick) {
        this.mNick = nick;
    }

    public void setmAvater(String avater) {
        this.mAvater = avater;
    }

    public void setmServerEntry(int serverEntry) {
        this.mServerEntry = serverEntry;
    }

    public void setNeedVerification(boolean needVerification) {
        this.needVerification = needVerification;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUid);
        dest.writeString(mNick);
        dest.writeString(mAvater);
        dest.writeInt(mServerEntry);
        dest.writeByte((byte) (needVerification ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
