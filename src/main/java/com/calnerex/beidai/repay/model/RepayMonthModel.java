/*
 * Gson model of a per-month repayment list: a total label plus one RepayMonthData per month.
 * RepayEachMonthAdapter binds each RepayMonthData to a row.
 */
package com.calnerex.beidai.repay.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RepayMonthModel extends MineBexBaseModel {
    @SerializedName("total_label")
    public String totalLabel;
    @SerializedName("data_list")
    public List<RepayMonthData> repayMonths;

    /**
     * One month row. RepayEachMonthAdapter shows label, money and stateLabel.
     */
    public static class RepayMonthData extends MineBexBaseModel {
        @SerializedName("state")
        public int state;
        /**
         * state_label is the text the adapter shows. The separate status_label key below is mapped
         * to statusLabel.
         */
        @SerializedName("state_label")
        public String stateLabel;
        @SerializedName("year")
        public String year;
        @SerializedName("month")
        public String month;
        @SerializedName("loan_label")
        public String loanLabel;
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("date")
        public String date;
        @SerializedName("label")
        public String label;
        @SerializedName("target")
        public String target;
        /**
         * The amount stays a string and is shown exactly as received, without formatting.
         */
        @SerializedName("money")
        public String money;
        @SerializedName("status_label")
        public String statusLabel;
    }
}
