/*
 * Holds one coupon, filled in by Gson from the JSON names in its annotations and passed between
 * Android components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so a field that is added, removed or moved must be changed in both
 * places. expanded and detailText are transient, so Gson skips them and they are not parceled;
 * after unparceling, expanded is false and detailText is null.
 */
package com.calnerex.beidai.coupon.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 优惠券
 */
public class Coupon implements Parcelable {

    @SerializedName("coupon_id")
    public long couponId;
    @SerializedName("coupon_name")
    public String name;
    @SerializedName("coupon_limit")
    public String limit;
    @SerializedName("coupon_time")
    public String time;
    @SerializedName("coupon_time_desc")
    public String timeDesc;
    @SerializedName("coupon_detail")
    public List<String> details;
    @SerializedName("coupon_status")
    public int status;
    @SerializedName("coupon_valid")
    public boolean valid;
    @SerializedName("coupon_type_desc")
    public String typeDesc;
    @SerializedName("coupon_type")
    public int type;
    @SerializedName("coupon_tag")
    public String tag;
    @SerializedName("target")
    public String target;
    //是否展开说明
    public transient boolean expanded;
    /**
     * This caches the joined detail lines and is filled in by CouponAdapter's buildDetailText.
     */
    public transient String detailText;

    protected Coupon(Parcel in) {
        couponId = in.readLong();
        name = in.readString();
        limit = in.readString();
        time = in.readString();
        timeDesc = in.readString();
        // createStringArrayList pairs with the writeStringList call below.
        details = in.createStringArrayList();
        status = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        valid = in.readByte() != 0;
        typeDesc = in.readString();
        type = in.readInt();
        tag = in.readString();
        target = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(couponId);
        dest.writeString(name);
        dest.writeString(limit);
        dest.writeString(time);
        dest.writeString(timeDesc);
        dest.writeStringList(details);
        dest.writeInt(status);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(typeDesc);
        dest.writeInt(type);
        dest.writeString(tag);
        dest.writeString(target);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
