/*
 * Holds a titled list of PackageData and a needReceive flag, read from JSON by Gson and passed on
 * as a Parcelable. The fields are parceled as title, then packages, then needReceive, and the
 * Parcel constructor must read them back in that same order.
 */
package com.calnerex.beidai.coupon.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 可用优惠券
 */
public class PackageResult implements Parcelable {

    protected PackageResult(Parcel in) {
        title = in.readString();
        // The list is read back with PackageData's CREATOR, which pairs with the writeTypedList
        // call in writeToParcel.
        packages = in.createTypedArrayList(PackageData.CREATOR);
        needReceive = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(packages);
        dest.writeByte((byte) (needReceive ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageResult> CREATOR = new Creator<PackageResult>() {
        @Override
        public PackageResult createFromParcel(Parcel in) {
            return new PackageResult(in);
        }

        @Override
        public PackageResult[] newArray(int size) {
            return new PackageResult[size];
        }
    };

    @SerializedName("package_title")
    public String title;
    @SerializedName("package_list")
    public List<PackageData> packages;
    @SerializedName("need_receive")
    public boolean needReceive;
}
