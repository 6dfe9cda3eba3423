/*
 * Response model that reads the response's "data" value as a single string.
 */
package com.calnerex.beidai.repay.model;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.SerializedName;

/**
 * alipay repay
 */
public class AlipayRepayData extends CommonModel {
    @SerializedName("data")
    public String payUrlData;
}
