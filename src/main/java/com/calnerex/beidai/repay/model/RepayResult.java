/*
 * Gson model of a repayment result: the amount, a numeric status with its icon, label and
 * description, and an ordered list of key/value detail rows.
 */
package com.calnerex.beidai.repay.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RepayResult extends MineBexBaseModel {
    @SerializedName("repay_money")
    public String repayMoney;

    @SerializedName("status")
    public int status;
    @SerializedName("status_icon")
    public String statusIcon;
    @SerializedName("status_label")
    public String statusLabel;
    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("details")
    public List<KeyValue> mDetails;

    public static class KeyValue {
        @Expose @SerializedName("key")
        public String key;
        @Expose @SerializedName("value")
        public String value;
    }
}
