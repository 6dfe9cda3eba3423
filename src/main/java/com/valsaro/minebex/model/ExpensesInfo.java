package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of a checkout's costs (goods, freight, discounts).
 */
public class ExpensesInfo extends MineBexBaseModel {
    @Expose
    @SerializedName("title")
    public String mTitle;

    @Expose
    @SerializedName("value")
    public String mValue;
}
