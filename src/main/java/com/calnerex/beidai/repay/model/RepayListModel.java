/*
 * Gson model of a repayment list entry with settled and can-repay flags, repaid and outstanding
 * amounts as strings, and a per-month list of RepayItem rows.
 */
package com.calnerex.beidai.repay.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RepayListModel extends MineBexBaseModel {

    /** 还款项id **/
    @SerializedName("repay_item_id")
    public String repay_item_id;

    @SerializedName("repay_type")
    public String repay_type;

    /**
     * 账单标题
     */
    @SerializedName("title")
    public String title;

    @SerializedName("month")
    public String month;

    @SerializedName("year")
    public String year;

    /**
     * 是否已结清
     */
    @SerializedName("is_settled")
    public boolean isSettled;


    /**
     * 已还款金额
     */
    @SerializedName("repaid")
    public String repaidMoney;

    /**
     * 待还款额
     */
    @SerializedName("repay_money")
    public String repayMoney;

    /**
     * Filled from the "total_label" key, unlike RepayBillData's label, which reads "repay_label".
     */
    @SerializedName("total_label")
    public String label;

    /**
     * 待还款描述
     */
    @SerializedName("repay_desc")
    public String repayDesc;

    /**
     * 是否可以还款
     */
    @SerializedName("can_repay")
    public boolean canRepay;

    /**
     * Uses the same "data_list" key as RepayBillData.methods but holds RepayItem rows. Each class
     * is parsed on its own, so the shared key does not conflict.
     */
    @SerializedName("data_list")
    public List<RepayItem> repayMonths;

    @SerializedName("oid")
    public String oid;

    /**
     * One month's row: its amount and date as display strings, a description, a label and a target
     * to open.
     */
    public static class RepayItem extends MineBexBaseModel {
        @SerializedName("target")
        public String target;

        @SerializedName("desc")
        public String desc;

        @SerializedName("money")
        public String money;

        @SerializedName("date")
        public String date;

        @SerializedName("loan_label")
        public String label;
    }
}
