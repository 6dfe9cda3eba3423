package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One product line of a checkout: item, title, picture, price and number.
 */
public class Product extends MineBexBaseModel {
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
}
