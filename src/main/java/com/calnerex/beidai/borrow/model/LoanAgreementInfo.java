package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 借款协议
 *
 */

public class LoanAgreementInfo {
    /**
     * agreement_url   string   是 交易费风格
     */
    @SerializedName("agreement_url")
    public String agreementUrl;
    /**
     * loan_authority_name   string   是 交易费文本
     */
    @SerializedName("loan_authority_name")
    public String loanAuthorityName;
    /**
     * style   string   是 交易费样式
     */
    @SerializedName("style")
    public String style;
    /**
     * available   string   是 是否可用
     */
    @SerializedName("available")
    public String available;
    /**
     * lend_target   string   是 放款银行跳转链接
     */
    @SerializedName("lend_target")
    public String lendTarget;
    /**
     * details[]   string   是 还款详情
     * details[].left_title   string   是 左侧文本
     * details[].right_title   string   是 右侧文本
     */
    @SerializedName("details")
    public List<DetailRow> details;
    /**
     * loan_authority_icon
     */
    @SerializedName("loan_authority_icon")
    public String loanAuthorityIcon;
    /**
     * repay_target
     */
    @SerializedName("repay_target")
    public String repayTarget;
    /**
     * is_credit_received
     */
    @SerializedName("is_credit_received")
    public int creditReceived;

    /**
     * 借款是否已经领取了信用卡
     */
    public boolean isCreditReceived()
    {
        // Only exactly 1 counts as received. A missing is_credit_received leaves the int at 0 and
        // reads as false, and so do 2 or -1. Call this method instead of comparing creditReceived
        // elsewhere, so the rule stays in one place.
        return creditReceived == 1;
    }

    /**
     * details
     */
    public static class DetailRow
    {
        /**
         * 还款详情左侧文本
         */
        @SerializedName("left_title")
        public String leftTitle;
        /**
         * 还款详情右侧文本
         */
        @SerializedName("right_title")
        public String rightTitle;
    }
}
