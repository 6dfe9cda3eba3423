/*
 * Gson envelope for both upstream SMS requests: a success flag, a message, and the SMS under JSON
 * key "data".
 */
package com.calnerex.beidai.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class UpstreamSMS extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("data")
    public SMS mSms;

}
