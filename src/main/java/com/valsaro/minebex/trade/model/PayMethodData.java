/*
 * Holds one entry of MineBexPayParam's pay_params list, sent as JSON under these names.
 */
package com.valsaro.minebex.trade.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One pay method's part of a payment, in cents.
 */
public class PayMethodData {
    @Expose
    @SerializedName("pay_method")
    public String payMethod;

    /**
     * Amounts are in cents, so 12.50 is sent as 1250.
     */
    @Expose
    @SerializedName("amt")
    public int amt;

    @Expose
    @SerializedName("sub_type")
    public String subType;

    @Expose
    @SerializedName("term_num")
    public String term_num;
}
