/*
 * Model for the "top_banner" cell. Like the autumn_ad cell, it carries an ad_name and a string
 * ad_id.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.SerializedName;

public class MineHomeCellTopBanner extends MineHomeCellBase {

    @SerializedName("ad_name")
    public String mAdName;
    @SerializedName("ad_id")
    public String mAdId;
}
