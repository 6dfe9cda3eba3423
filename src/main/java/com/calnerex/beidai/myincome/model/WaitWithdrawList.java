/*
 * Models one page of pending withdrawals: a list of entries, each with a status, a type and an
 * integer amount, plus a total count, filled by Gson from the data and total keys.
 */
package com.calnerex.beidai.myincome.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class WaitWithdrawList extends MineBexBaseModel {

    @SerializedName("data")
    public List<WaitWithdraw> data;

    @SerializedName("total")
    public int total;

    public static class WaitWithdraw extends MineBexBaseModel{
        @SerializedName("status")
        public String status;
        @SerializedName("type")
        public String type;
        @SerializedName("amt")
        public int amt;

    }
}
