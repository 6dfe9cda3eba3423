/*
 * The withdrawal-bank section of LoanApplyCheckData: a title and the list of BankCard objects
 * under "data_list". Each card in the list keeps its own Parcelable support.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class LoanBankCardList extends MineBexBaseModel {//	array	提款银行信息
    @Expose
    @SerializedName("title")
    public String mTitle;//		提款银行信息描述文字 独立返回字段作为标题使用
    @Expose
    @SerializedName("data_list")
    public List<BankCard> mLoanBankCardList;
}
