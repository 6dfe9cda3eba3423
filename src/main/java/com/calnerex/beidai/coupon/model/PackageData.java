package com.calnerex.beidai.coupon.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * One coupon of a welfare package. type 1, 2 and 5 are amounts (tag/value in yuan), 3 has no
 * figure; count is how many of it the package holds.
 */
public class PackageData extends MineBexBaseModel implements Parcelable {

    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("count")
    public int count;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("desc")
    public String desc;
    @Expose
    @SerializedName("tag")
    public String tag;
    @Expose
    @SerializedName("value")
    public String value;

    public PackageData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PackageData(Parcel in) {
        type = in.readInt();
        count = in.readInt();
        title = in.readString();
        desc = in.readString();
        tag = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(count);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(tag);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageData> CREATOR = new Creator<PackageData>() {
        @Override
        public PackageData createFromParcel(Parcel in) {
            return new PackageData(in);
        }

        @Override
        public PackageData[] newArray(int size) {
            return new PackageData[size];
        }
    };
}
