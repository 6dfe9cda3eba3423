/*
 * Carries withdrawal card info: a success flag, message, balance and phone number, plus a card
 * list. No field has @SerializedName, so any name-based mapping uses the names as written.
 */
package com.calnerex.beidai.myincome.model;

import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class WithdrawBankInfo extends MineBexBaseModel {


    public boolean success;

    public String message;

    public String balance;

    public String phone_num;

    public List<BankInfo> data;


    public static class BankInfo extends MineBexBaseModel {

        public String bankId;

        public String bankCard;

        public String bankDeposite;



    }
}
