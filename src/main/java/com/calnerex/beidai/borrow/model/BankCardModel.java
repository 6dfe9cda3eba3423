package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * 银行卡数据结构体
 *
 */

public class BankCardModel extends MineBexBaseModel {
    @SerializedName("support_banks")
    public String supportBanks;
    /**
     * An int cannot be null, so a missing default_card reads as 0.
     */
    @SerializedName("default_card")
    public int defaultCard;
    @SerializedName("card_list")
    public List<BankCard> bankCards;
    @SerializedName("add_bank_desc")
    public String addBankDesc;
    @SerializedName("tips")
    public String tips;
    @SerializedName("show_add_bank")
    public boolean showAddBank;
    /** A partner's own page for adding a card; empty when cards are added in the app. */
    @SerializedName("third_add_card_url")
    public String thridAddCardUrl;
}
