package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promotion icon shown beside a product (IconPromotionHelper): its image and size on the 750
 * wide design, whether it is filtered out, and the time (seconds) it shows from and until.
 */
public class IconPromotion extends MineBexBaseModel {

    @Expose
    @SerializedName("icon")
    public String mIcon;

    @Expose
    @SerializedName("icon_filter")
    public boolean mIconFilter;

    @Expose
    @SerializedName("gmt_begin")
    public long mGmtBegin;

    @Expose
    @SerializedName("gmt_end")
    public long mGmtEnd;

    @Expose
    @SerializedName("icon_width")
    public int mIconWidth;

    @Expose
    @SerializedName("icon_height")
    public int mIconHeight;
}
