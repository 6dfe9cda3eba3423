/*
 * Holds the order a C2C chat refers to. It is filled from JSON by Gson under the serialized names,
 * or through the setters, and passed between screens as a Parcelable whose read and write keep the
 * same field order. toIMChildOrder copies it into the chat SDK's ChildOrder for an order card.
 * mDirect carries no JSON annotations.
 */
package com.valsaro.minebex.c2c.im.immodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.im.xmppsdk.bean.childbody.ChildOrder;
import com.valsaro.minebex.utils.DensityUtils;

/**
 * The order a C2C chat is about, handed to the chat screen as the extra "orderDetail".
 */
public class C2COrder implements Parcelable {

    @Expose
    @SerializedName("oid")
    public String mOrderId;
    /**
     * The creation time as sent under gmt_create; toIMChildOrder passes it unchanged to the card.
     */
    @Expose
    @SerializedName("gmt_create")
    public String mOrderGmt;
    /** The order's status as shown to the user. */
    @Expose
    @SerializedName("status")
    public String mStatus;
    /** Total in fen. */
    @Expose
    @SerializedName("total_fee")
    public int mTotalFee;
    @Expose
    @SerializedName("img")
    public String mImg;
    /**
     * The quantity kept as text and copied as is to the card.
     */
    @Expose
    @SerializedName("num")
    public String mNum;
    /** 0 when the chat goes through the platform's verification first. */
    public int mDirect;

    public C2COrder() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the two methods must change
     * together.
     */
    protected C2COrder(Parcel in) {
        mOrderId = in.readString();
        mOrderGmt = in.readString();
        mStatus = in.readString();
        mTotalFee = in.readInt();
        mImg = in.readString();
        mNum = in.readString();
        mDirect = in.readInt();
    }

    /** The order as a chat's order card shows it (the total in yuan); buyer and seller unset. */
    public static ChildOrder toIMChildOrder(C2COrder order) {
        // order must not be null, because its fields are read straight away; the ChildOrder is new
        // on each call.
        ChildOrder child = new ChildOrder();
        child.setmOrderId(order.mOrderId);
        // This is the only field that is converted; formatPrice turns the integer total into the
        // card's price text, and every other field is copied as a string.
        child.setmTotalFee(DensityUtils.formatPrice(order.mTotalFee));
        child.setmStatus(order.mStatus);
        child.setmNum(order.mNum);
        child.setmOrderGmt(order.mOrderGmt);
        child.setmImg(order.mImg);
        return child;
    }

    public String getmOrderId() {
        return mOrderId;
    }

    public int getmDirect() {
        return mDirect;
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

    /**
     * Writes the fields in the order the Parcel constructor reads them.
     */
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

    /**
     * Android finds this public static CREATOR to rebuild instances; newArray gives typed arrays.
     */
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
