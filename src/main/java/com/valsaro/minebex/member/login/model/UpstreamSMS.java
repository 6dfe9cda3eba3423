/*
 * Envelope shared by both upstream SMS requests: success and message report the outcome, and the
 * data object is parsed into SMS.
 */
package com.valsaro.minebex.member.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class UpstreamSMS extends MineBexBaseModel{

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
