package com.valsaro.minebex.message.im.immodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message the IM server kept, as its XML.
 */
public class IMHistoryMsg {
    @Expose
    @SerializedName("xml")
    public String xml;
}
