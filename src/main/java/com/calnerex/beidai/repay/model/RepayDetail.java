/*
 * Gson model of one repayment order. It carries the order id, amount, labels, a list of dated
 * items each with an id and an integer state, and the rules that ReduceFeeDialog renders.
 */
package com.calnerex.beidai.repay.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RepayDetail extends MineBexBaseModel {
    @SerializedName("data_list")
    public List<DataList> dataLists;
    @SerializedName("label")
    public String label;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("repay_money")
    public String repayMoney;
    @SerializedName("label_desc")
    public String labelDesc;
    @SerializedName("repay_rules")
    public List<RepayRule> mRepayRules;

    public static class DataList extends MineBexBaseModel implements Comparable<DataList> {
        @SerializedName("date")
        public String date;
        @SerializedName("money")
        public String money;
        @SerializedName("repay_item_id")
        public String repayItemId;
        @SerializedName("state")
        public int state;

        /**
         * 附加字段
         */
        public boolean isChecked;

        /**
         * Orders items by repayItemId, descending, comparing the ids as strings. With ids "3" and
         * "5", "5" sorts first; "10" sorts after "9" because characters are compared. Both ids
         * must be non-null.
         */
        @Override
        public int compareTo(DataList dataList) {
            return dataList.repayItemId.compareTo(repayItemId);
        }

        /**
         * Equality is whatever MineBexBaseModel defines, so isChecked takes no part in it.
         */
        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }
    }

    /**
     * Each rule carries one title and its content lines. ReduceFeeDialog skips parts that are null
     * or empty.
     */
    public static class RepayRule extends MineBexBaseModel {
        @SerializedName("contents")
        public List<String> mContents;
        @SerializedName("title")
        public String mTitle;
    }
}
