package com.valsaro.minebex.order.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * A notice shown above a shipment's tracking (e.g. a delay).
 */
public class LogisticsNotice extends MineBexBaseModel {

    @Expose
    @SerializedName("message")
    public String mMassage;
}
