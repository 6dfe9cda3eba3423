package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.CommonData;

/**
 * The wallet partner's entry on the older mine page (GetYuerbaoEntryRequest): its icon, text and
 * link.
 */
public class YuerbaoEntry extends CommonData {

    @Expose
    @SerializedName("baby_icon")
    public String baby_icon;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("target")
    public String target;

    @Expose
    @SerializedName("target_icon")
    public String target_icon;
}
