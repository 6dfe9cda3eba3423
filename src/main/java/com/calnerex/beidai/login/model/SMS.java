/*
 * Gson model of one upstream SMS, with a number, content text, an integer status and a code, each
 * mapped by its JSON name.
 */
package com.calnerex.beidai.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class SMS extends MineBexBaseModel {
    @Expose
    @SerializedName("number")
    public String mNumber;

    @Expose
    @SerializedName("content")
    public String mContent;

    @Expose
    @SerializedName("status")
    public int status;


    @Expose
    @SerializedName("code")
    public String code;

}
