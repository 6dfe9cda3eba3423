package com.valsaro.minebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A promotion icon shown beside a product, in its time window.
 */
public class IconPromotion extends MineBexBaseModel {

    @SerializedName("icon")
    public String mIcon;

    @SerializedName("icon_filter")
    public boolean mIconFilter;

    @SerializedName("gmt_begin")
    public long mGmtBegin;

    @SerializedName("gmt_end")
    public long mGmtEnd;

    @SerializedName("icon_width")
    public int mIconWidth;

    @SerializedName("icon_height")
    public int mIconHeight;
}
