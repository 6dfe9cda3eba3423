package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product a trade could not be made for, and why.
 */
public class MSItem extends MineBexBaseModel {
    @Expose
    @SerializedName("title")
    public String mTitle;

    @Expose
    @SerializedName("desc")
    public String mDesc;

    @Expose
    @SerializedName("img")
    public String img;
}
