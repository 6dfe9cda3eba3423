package com.valsaro.minebex.order.model;

import com.google.gson.annotations.SerializedName;

/**
 * One reason a buyer may give for a refund.
 */
public class OrderReturnReason {

    @SerializedName("reason_id")
    public int reason_id;

    @SerializedName("desc")
    public String desc;
}
