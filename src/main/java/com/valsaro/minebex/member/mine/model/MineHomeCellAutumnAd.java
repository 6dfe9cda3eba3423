/*
 * Model for the "autumn_ad" cell, which names an ad by ad_name and ad_id, both kept as strings.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.SerializedName;

public class MineHomeCellAutumnAd extends MineHomeCellBase {

    @SerializedName("ad_name")
    public String mAdName;
    @SerializedName("ad_id")
    public String mAdId;
}
