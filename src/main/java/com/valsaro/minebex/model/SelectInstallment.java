/*
 * Holds the instalment choice that Gson fills; a missing term_num reads as 0, and missing texts
 * read as null.
 */
package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The instalment plan chosen for a trade.
 */
public class SelectInstallment extends MineBexBaseModel {
    @Expose
    @SerializedName("term_num")
    public int mTermNum;

    @Expose
    @SerializedName("update_text")
    public String mUpdateText;

    @Expose
    @SerializedName("tips")
    public String mTips;
}
