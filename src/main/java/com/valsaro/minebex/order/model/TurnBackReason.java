package com.valsaro.minebex.order.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reason to leave a group buy.
 */
public class TurnBackReason {

    @SerializedName("id")
    public int id;

    @SerializedName("desc")
    public String desc;
}
