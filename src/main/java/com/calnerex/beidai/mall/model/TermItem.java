/*
 * One installment option parsed by Gson: the int term count, a display title, a description and a
 * fee text.
 */
package com.calnerex.beidai.mall.model;

import com.google.gson.annotations.SerializedName;

public class TermItem {

    @SerializedName("term_num")
    public int num;
    @SerializedName("term_title")
    public String title;
    @SerializedName("term_desc")
    public String desc;
    @SerializedName("term_fee")
    public String fee;
}
