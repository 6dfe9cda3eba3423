/*
 * Holds a title, description and icon address that Gson fills from the JSON keys; any missing key
 * leaves its field null.
 */
package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A travel package line of a trade.
 */
public class TravelPackageDetail extends MineBexBaseModel {
    @Expose
    @SerializedName("title")
    public String mTitle;

    @Expose
    @SerializedName("desc")
    public String mDesc;

    @Expose
    @SerializedName("icon")
    public String mIcon;
}
