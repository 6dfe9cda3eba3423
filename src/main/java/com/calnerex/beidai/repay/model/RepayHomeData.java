/*
 * Gson model of the repayment home screen. It holds whether repayment is allowed, the amount,
 * status texts, the year and month, and a list of repayment methods, each with a title and a
 * target.
 */
package com.calnerex.beidai.repay.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RepayHomeData extends MineBexBaseModel {
    @SerializedName("repay_item_id")
    public String repay_item_id;

    @SerializedName("oid")
    public String oid;
    @SerializedName("can_repay")
    public boolean canRepay;
    @SerializedName("repay_money")
    public String money;
    @SerializedName("repay_status")
    public String status;
    @SerializedName("repay_type")
    public String repay_type;
    @SerializedName("status_label")
    public String statusDesc;
    @SerializedName("repay_label")
    public String label;
    @SerializedName("data_list")
    public List<RepayMethod> methods;
    @SerializedName("year")
    public String year;
    @SerializedName("month")
    public String month;

    public static class RepayMethod extends MineBexBaseModel {
        @SerializedName("title")
        public String title;
        @SerializedName("target")
        public String target;
        /**
         * Type codes 0 and 1 for the two method kinds. RepayMethod itself has no field that holds
         * them.
         */
        public static final int TYPE_THIS_MONTH = 0;
        public static final int TYPE_EACH_MONTH = 1;
    }
}
