/*
 * Holds share content that Gson fills from title, desc, link and img; any missing key leaves its
 * field null.
 */
package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a share offers: title, text, link and picture.
 */
public class ShareInfo extends MineBexBaseModel {
    @Expose
    @SerializedName("title")
    public String mTitle;
    @Expose
    @SerializedName("desc")
    public String mDesc;
    @Expose
    @SerializedName("link")
    public String mLink;
    @Expose
    @SerializedName("img")
    public String mImg;
}
