/*
 * Gson-mapped response for the account page: top-level profile fields plus nested loan, income,
 * coupon and service blocks, each bound to its JSON key by SerializedName.
 */
package com.calnerex.beidai.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class MineModel extends MineBexBaseModel {
    @SerializedName("avatar")
    public String avatar;

    @SerializedName("nick")
    public String nick;

    @SerializedName("login")
    public boolean login;

    @SerializedName("loan")
    public Loan loan;

    @SerializedName("income")
    public Income income;

    /**
     * The JSON key kefu fills mineService. Its data list feeds the service adapter, and its target
     * is opened by the service header.
     */
    @SerializedName("kefu")
    public MineService mineService;

    @SerializedName("coupon_info")
    public CouponInfo coupon_info;

    /**
     * The amounts are ints, passed straight to the ¥ formatter and compared with zero to gate taps
     * on the loan cells.
     */
    public static class Loan extends MineBexBaseModel{
        @SerializedName("left_amt")
        public int left_amt;

        @SerializedName("need_repay_amt")
        public int need_repay_amt;

        @SerializedName("target")
        public String target;

        @SerializedName("repay_day")
        public String repay_day;

        @SerializedName("quota_desc")
        public String quota_desc;

        @SerializedName("quota_url_target")
        public String quota_url_target;
    }

    public static class Income extends MineBexBaseModel{
        @SerializedName("earn_amt")
        public int earn_amt;

        @SerializedName("ticket_num")
        public int ticket_num;

        @SerializedName("target")
        public String target;
    }

    /**
     * coupon_num is shown only when coupon_num_desc is non-empty; target is the route opened from
     * the coupon cell.
     */
    public static class CouponInfo extends MineBexBaseModel{
        @SerializedName("coupon_num")
        public int coupon_num;

        @SerializedName("coupon_num_desc")
        public String coupon_num_desc;

        @SerializedName("coupon_detail_desc")
        public String coupon_detail_desc;

        @SerializedName("target")
        public String target;
    }
}
