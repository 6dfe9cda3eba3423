/*
 * Response model for payment verification, with Gson annotations binding success, the integer data
 * and message to JSON keys of the same names.
 */
package com.valsaro.minebex.pay.model;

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
