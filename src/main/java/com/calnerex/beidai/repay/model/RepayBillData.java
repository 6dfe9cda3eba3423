/*
 * Gson model of the repay home bill, read by GetRepayBillRequest as BaseModel<RepayBillData>.
 * Amounts stay as strings, status is an int and canRepay is a boolean. When the JSON omits them,
 * Gson leaves the last two at 0 and false. The bill also carries a list of repayment methods and
 * two ChannelItem links for the loan record and the coupon.
 */
package com.calnerex.beidai.repay.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RepayBillData extends MineBexBaseModel {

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
     * 还款状态
     */
    @SerializedName("repay_status")
    public int status;

    /** 状态标签 **/
    @SerializedName("status_label")
    public String statusDesc;

    /**
     * 还款金额
     */
    @SerializedName("repay_money")
    public String money;

    /**
     * 总金额
     */
    @SerializedName("total_amount")
    public String totalAmount;

    /**
     * 剩余应还款金额
     */
    @SerializedName("left_amount")
    public String leftAmount;

    /**
     * Filled from the "repay_label" key.
     */
    @SerializedName("repay_label")
    public String label;

    /**
     * 是否可以还款
     */
    @SerializedName("can_repay")
    public boolean canRepay;

    /**
     * 还款方式列表
     */
    @SerializedName("data_list")
    public List<RepayMethod> methods;

    /**
     * Gson reads this field from the exact key in the annotation. The Java field can be renamed,
     * but the key must stay as written.
     */
    @SerializedName("thrid_repay_url")
    public String thridRepayUrl;

    /**
     * 明细
     */
    @SerializedName("loan_record")
    public ChannelItem loanRecord;

    @SerializedName("coupon")
    public ChannelItem coupon;

    @SerializedName("oid")
    public String oid;

    @SerializedName("xfd_tip")
    public String xfdTip;

    /**
     * Shared by loanRecord and coupon: a description to display and a target to open.
     */
    public static class ChannelItem extends MineBexBaseModel {

        /**
         * 明细描述
         */
        @SerializedName("desc")
        public String desc;

        /**
         * 跳转地址
         */
        @SerializedName("target")
        public String target;
    }

    /**
     * One entry of the methods list, a title paired with the target it opens.
     */
    public static class RepayMethod extends MineBexBaseModel {
        @SerializedName("title")
        public String title;

        @SerializedName("target")
        public String target;
    }
}
