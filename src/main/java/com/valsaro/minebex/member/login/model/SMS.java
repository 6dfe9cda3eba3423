/*
 * SMS payload found under the data key of UpstreamSMS; mNumber and mContent are mapped from the
 * JSON names number and content.
 */
package com.valsaro.minebex.member.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class SMS extends MineBexBaseModel {
    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("number")
    public String mNumber;

    @Expose
    @SerializedName("content")
    public String mContent;

    @Expose
    @SerializedName("code")
    public String code;

}
