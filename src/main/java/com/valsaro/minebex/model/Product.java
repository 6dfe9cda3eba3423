/*
 * Holds one product line, which Gson fills from the keys above and screens pass as a Parcelable
 * written and read field by field.
 */
package com.valsaro.minebex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One product line of a checkout or an order (item, title, picture, price and number), handed
 * between screens.
 */
public class Product extends MineBexBaseModel implements Parcelable {
    @Expose
    @SerializedName("iid")
    public int mIId;

    @Expose
    @SerializedName("title")
    public String mTitle;

    @Expose
    @SerializedName("img")
    public String mImg;

    @Expose
    @SerializedName("price")
    public int mPrice;

    @Expose
    @SerializedName("num")
    public int mNum;

    public Product() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: iid, title, img, price,
     * num. Changing one side without the other misreads every later field.
     */
    protected Product(Parcel in) {
        mIId = in.readInt();
        mTitle = in.readString();
        mImg = in.readString();
        mPrice = in.readInt();
        mNum = in.readInt();
    }

    /**
     * Only these five fields are written, so a Product rebuilt from a parcel lacks the inherited
     * tracking data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIId);
        dest.writeString(mTitle);
        dest.writeString(mImg);
        dest.writeInt(mPrice);
        dest.writeInt(mNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
