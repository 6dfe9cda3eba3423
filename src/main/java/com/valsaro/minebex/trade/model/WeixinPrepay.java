/*
 * Carries one trade's prepay answer as fetched by GetWeixinPrepayRequest, with every field a
 * String read from its snake_case JSON key.
 */
package com.valsaro.minebex.trade.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * What WeChat Pay needs to start a payment.
 */
public class WeixinPrepay extends MineBexBaseModel {
    @Expose
    @SerializedName("app_id")
    public String appId;

    @Expose
    @SerializedName("partner_id")
    public String partnerId;

    @Expose
    @SerializedName("prepay_id")
    public String prepayId;

    @Expose
    @SerializedName("nonce_str")
    public String nonceStr;

    /**
     * The time stamp is text too, not a number, so it is kept exactly as the server sent it.
     */
    @Expose
    @SerializedName("time_stamp")
    public String timeStamp;

    @Expose
    @SerializedName("sign")
    public String sign;
}
