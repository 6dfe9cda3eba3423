/*
 * Gson model of the loan fees response. It holds availability, loan and total amounts, a total
 * text and the fees, all as strings, plus repays, the list of TermItem installment options.
 */
package com.calnerex.beidai.mall.model;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TermResult extends CommonModel {


    @SerializedName("loan_available")
    public String loan_available;
    @SerializedName("loan_amount")
    public String loan_amount;
    @SerializedName("total_amount_text")
    public String total_amount_text;
    @SerializedName("total_amount")
    public String total_amount;
    @SerializedName("loanfees")
    public String loanfees;
    @SerializedName("repays")
    public List<TermItem> repays;

}
