/*
 * Gson model for one task entry, whose title, image, description, award text and message count
 * come from snake_case JSON keys.
 */
package com.valsaro.minebex.member.shell.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.utils.JsonUtils;

public class PointTaskMode extends MineBexBaseModel {
    @SerializedName("title")
    @Expose
    public String mTitle;

    @SerializedName("img")
    @Expose
    public String mImg;

    /**
     * The target is kept as a raw JSON string, and getAds parses it when asked.
     */
    @SerializedName("target")
    @Expose
    public String ads;

    @SerializedName("message_cnt")
    @Expose
    public int mMessageCnt;

    @SerializedName("desc")
    @Expose
    public String mDesc;

    @SerializedName("award_desc")
    @Expose
    public String mWardDesc;

    /**
     * Parses the raw target into an Ads through JsonUtils on every call, with no caching.
     */
    public Ads getAds() {
        return JsonUtils.fromJson(ads, Ads.class);
    }
}
