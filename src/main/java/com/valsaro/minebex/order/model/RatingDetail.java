/*
 * Gson envelope for a rating result: a success flag, a message and the RatingList payload found
 * under data.
 */
package com.valsaro.minebex.order.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class RatingDetail extends MineBexBaseModel {

    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("data")
    public RatingList data;


}
