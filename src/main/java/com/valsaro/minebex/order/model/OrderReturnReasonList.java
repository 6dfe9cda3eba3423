package com.valsaro.minebex.order.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * The refund reasons to choose from, under a title.
 */
public class OrderReturnReasonList extends MineBexBaseModel {

    @SerializedName("title")
    public String title;

    @SerializedName("reasons")
    public List<OrderReturnReason> mOrderReturnReasons;
}
