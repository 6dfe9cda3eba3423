/*
 * Describes an income account response: a remaining amount, links for withdrawing and for the
 * withdrawal record, and two blocks for invitation and cash-back earnings that share a total, a
 * frozen amount and a detail link. Gson maps each JSON key through @SerializedName, so a field's
 * Java name can differ from its key, as total_income becoming totalAmount shows.
 */
package com.calnerex.beidai.myincome.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class IncomeModel extends MineBexBaseModel {

    @SerializedName("left_amt")
    public int left_amt;
    @SerializedName("withdraw_url")
    public String withdraw_url;
    @SerializedName("withdrawal_record_url")
    public String withdrawal_record_url;
    @SerializedName("invitation")
    public InvitationInfo invitation;
    @SerializedName("cash_back")
    public CashBackInfo cash_back;

    public class InvitationInfo {
        @SerializedName("total_income")
        public int totalAmount;
        @SerializedName("frozen_income")
        public int pendingAmount;
        @SerializedName("detail_url")
        public String detailUrl;
    }

    public class CashBackInfo {
        @SerializedName("total_income")
        public int totalAmount;
        @SerializedName("frozen_income")
        public int pendingAmount;
        @SerializedName("detail_url")
        public String detailUrl;

        @SerializedName("desc")
        public String description;
        /**
         * Kept as a String, unlike the integer amounts around it.
         */
        @SerializedName("coupon_count")
        public String couponCount;
    }
}
