/*
 * Gson model for borrow history: a title plus the loan_list array, parsed into BorrowHistoryItem
 * entries.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class BorrowHistoryModel extends MineBexBaseModel {

    @SerializedName("title")
    public String title;

    @SerializedName("loan_list")
    public List<BorrowHistoryItem> loanList;
}
