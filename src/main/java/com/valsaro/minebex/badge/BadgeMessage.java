/*
 * Gson model holding integer badge counts, one field per serialized name, where fields absent from
 * the JSON stay 0; every field is marked @Expose, so each is kept when Gson requires that
 * annotation.
 */
package com.valsaro.minebex.badge;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BadgeMessage extends CommonModel {
    @Expose
    @SerializedName("cart")
    public int cart;

    @Expose
    @SerializedName("create_cnt")
    public int create_cnt;

    @Expose
    @SerializedName("paid_cnt")
    public int paid_cnt;

    @Expose
    @SerializedName("redeived_cnt")
    public int redeived_cnt;

    @Expose
    @SerializedName("message_cnt")
    public int message_cnt;
}
