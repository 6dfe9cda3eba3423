/*
 * Gson model of a repayment form. Interest, fee, principal and amount arrive as strings, together
 * with a description and the bank cards listed for paying.
 */
package com.calnerex.beidai.repay.model;

import com.calnerex.beidai.borrow.model.BankCard;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RepayForm extends MineBexBaseModel {
    @SerializedName("interest")
    public String interest;
    @SerializedName("fee")
    public String fee;
    @SerializedName("repay_money")
    public String money;
    @SerializedName("repay_desc")
    public String desc;
    @SerializedName("principal")
    public String principal;
    @SerializedName("card_list")
    public List<BankCard> bankCards;
}
