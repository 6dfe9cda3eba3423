/*
 * Gson-mapped result with a success flag, an integer data value and a message, each marked @Expose
 * for Gson setups that require it.
 */
package com.valsaro.minebex.trade.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class TradePayVerifyModel extends MineBexBaseModel {

    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("data")
    public int data;
    @Expose
    @SerializedName("message")
    public String message;

}
