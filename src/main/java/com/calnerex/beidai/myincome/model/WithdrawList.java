/*
 * Models one page of withdrawal records and a total count. Each record has a status, a time
 * string, an integer amount and a withdraw_id, the same value GetWithdrawDetailRequest takes as
 * its withdraw_id parameter.
 */
package com.calnerex.beidai.myincome.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class WithdrawList extends MineBexBaseModel {

    @SerializedName("data")
    public List<Withdraw> data;

    @SerializedName("total")
    public int total;

    public static class Withdraw extends MineBexBaseModel{
        @SerializedName("status")
        public String status;
        @SerializedName("time")
        public String time;
        @SerializedName("amt")
        public int amt;
        @SerializedName("withdraw_id")
        public String withdraw_id;
    }
}
