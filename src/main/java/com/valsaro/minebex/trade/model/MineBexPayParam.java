package com.valsaro.minebex.trade.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * What a payment through the pay centre sends: the trade, the time and the methods' parts.
 */
public class MineBexPayParam {
    @Expose
    @SerializedName("source")
    public String source;

    @Expose
    @SerializedName("tid")
    public String tid;

    @Expose
    @SerializedName("time_stamp")
    public String timeStamp;

    /** A page's pay token (the pay password check gave it), when a page pays. */
    @Expose
    @SerializedName("token")
    public String token;

    @Expose
    @SerializedName("pay_params")
    public List<PayMethodData> mPayParams;
}
