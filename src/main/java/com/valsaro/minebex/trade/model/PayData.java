package com.valsaro.minebex.trade.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The answer of the pay centre: success, a message, and what the chosen pay method needs next (the
 * phone an SMS code went to, a pay page's address, or WeChat Pay's prepay fields).
 */
public class PayData extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data extends MineBexBaseModel {
        @Expose
        @SerializedName("tel")
        public String tel;
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("appid")
        public String appId;
        @Expose
        @SerializedName("partnerid")
        public String partnerId;
        @Expose
        @SerializedName("prepayid")
        public String prepayId;
        @Expose
        @SerializedName("noncestr")
        public String nonceStr;
        @Expose
        @SerializedName("timestamp")
        public String timeStamp;
        @Expose
        @SerializedName("sign")
        public String sign;
    }
}
