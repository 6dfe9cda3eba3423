package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promotion line shown with a trade.
 */
public class TradeActivityInfo extends MineBexBaseModel {
    @Expose
    @SerializedName("desc")
    public String mDesc;

    @Expose
    @SerializedName("jump_url")
    public String mJumpUrl;
}
