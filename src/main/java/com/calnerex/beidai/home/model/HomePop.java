/*
 * Gson-mapped reply for the home popup call, with a success flag, a message and the popup under
 * "popup".
 */
package com.calnerex.beidai.home.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class HomePop extends MineBexBaseModel {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("popup")
    public AdsPop pop;
}
