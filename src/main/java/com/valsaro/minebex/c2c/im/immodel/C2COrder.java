package com.valsaro.minebex.c2c.im.immodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order a C2C chat is about, handed to the chat screen as the extra "orderDetail".
 */
public class C2COrder implements Parcelable {

    public String mOrderId;
    public String mOrderGmt;
    /** The order's status as shown to the user. */
    public String mStatus;
    /** Total in fen. */
    public int mTotalFee;
    public String mImg;
    public String mNum;
    /** 0 when the chat goes through the platform's verification first. */
    public int mDirect;

    public C2COrder() {
    }

    protected C2COrder(Parcel in) {
        mOrderId = in.readString();
        mOrderGmt = in.readString();
        mStatus = in.readString();
        mTotalFee = in.readInt();
        mImg = in.readString();
        mNum = in.readString();
        mDirect = in.readInt();
    }

    public void setmOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public void setmOrderGmt(String orderGmt) {
        this.mOrderGmt = orderGmt;
    }

    public void setmStatus(String status) {
        this.mStatus = status;
    }

    public void setmTotalFee(int totalFee) {
        this.mTotalFee = totalFee;
    }

    public void setmImg(String img) {
        this.mImg = img;
    }

    public void setmNum(String num) {
        this.mNum = num;
    }

    public void setmDirect(int direct) {
        this.mDirect = direct;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOrderId);
        dest.writeString(mOrderGmt);
        dest.writeString(mStatus);
        dest.writeInt(mTotalFee);
        dest.writeString(mImg);
        dest.writeString(mNum);
        dest.writeInt(mDirect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<C2COrder> CREATOR = new Creator<C2COrder>() {
        @Override
        public C2COrder createFromParcel(Parcel in) {
            return new C2COrder(in);
        }

        @Override
        public C2COrder[] newArray(int size) {
            return new C2COrder[size];
        }
    };
}
