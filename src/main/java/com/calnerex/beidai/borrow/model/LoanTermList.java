/*
 * The term section of LoanApplyCheckData: a title, a subtitle and a default value, all parsed as
 * strings.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 申请列表的期限列表
 *
 */

public class LoanTermList extends MineBexBaseModel {
    @Expose
    @SerializedName("title")
    public String mTitle;
    @Expose
    @SerializedName("subtitle")
    public String mSubTitle;
    @Expose
    @SerializedName("default_value")
    public String mDefaultValue;
}
