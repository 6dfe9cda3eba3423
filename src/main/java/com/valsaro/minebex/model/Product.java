package com.valsaro.minebex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of an order, handed between screens.
 */
public class Product extends MineBexBaseModel implements Parcelable {

    public Product() {
    }

    protected Product(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
