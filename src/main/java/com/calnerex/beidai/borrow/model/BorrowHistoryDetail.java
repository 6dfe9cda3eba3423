/*
 * Detail of one borrow order: its id, amount, status and three lists of rows made of label, value
 * and target that the page renders. The status arrives here as an int but as a string in
 * BorrowHistoryItem, so the two cannot be compared without a conversion.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class BorrowHistoryDetail extends MineBexBaseModel {


    @SerializedName("loan_item")
    public List<LoanItem> loanItems;
    @SerializedName("order_id")
    public String oid;
    @SerializedName("money")
    public String money;
    /**
     * Stays 0 when the "status" key is absent, so a missing status cannot be told apart from a
     * real status of 0.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("status_desc")
    public String statusDesc;
    @SerializedName("status_label")
    public String statusLabel;

    @SerializedName("repay_target")
    public String repayTarget;
    /**
     * The field is named replayPlans while the JSON key is "repay_plan". Renaming the field is
     * harmless because only the SerializedName value has to match the key.
     */
    @SerializedName("repay_plan")
    public List<RepayPlan> replayPlans;
    @SerializedName("repay_items")
    public List<RepayItem> repayItems;

    /**
     * LoanItem, RepayPlan and RepayItem do not extend MineBexBaseModel, unlike the enclosing class.
     */
    public static class LoanItem{
        @SerializedName("label")
        public String label;
        @SerializedName("value")
        public String value;
        @SerializedName("target")
        public String target;
    }

    /**
     * Unlike LoanItem and RepayItem, a RepayPlan has no value, only a label and a target.
     */
    public static class RepayPlan{
        @SerializedName("label")
        public String label;
        @SerializedName("target")
        public String target;
    }

    public static class RepayItem{
        @SerializedName("label")
        public String label;
        @SerializedName("value")
        public String value;
        @SerializedName("target")
        public String target;
    }
}
