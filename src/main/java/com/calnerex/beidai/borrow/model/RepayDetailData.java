/*
 * Gson model for a repayment schedule: a title, the repay date text, a description and the
 * repay_list rows that RepayDetailAdapter shows.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RepayDetailData extends MineBexBaseModel {

    @SerializedName("title")
    public String title;

    /**
     * The same JSON key, repay_date_desc, maps to repayDate here and to dateDesc inside Repay.
     */
    @SerializedName("repay_date_desc")
    public String repayDate;

    @SerializedName("desc")
    public String desc;

    @SerializedName("repay_list")
    public List<Repay> repayList;

    public static class Repay extends MineBexBaseModel {

        @SerializedName("repay_date_desc")
        public String dateDesc;

        @SerializedName("month_pay")
        public String monthPay;

        @SerializedName("month_pay_desc")
        public String monthPayDesc;

    }
}
