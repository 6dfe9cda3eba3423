/*
 * Parses the loan application check response into a success flag, a message and a
 * LoanApplyCheckData object. That object groups every section of the application form: the
 * withdrawal cards, consumption scenes, repayment type, repayment day, interest, loan amount,
 * maximum amount, term and provider. Several sections share the same small shapes: LoanRepayType
 * serves both scenes and repay type, and LoanMoneyModel and LoanTotalInterest each hold a title
 * and a placeholder.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * 贷款申请列表信息
 *
 */

public class LoanApplyCheckModel extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean success;//	bool	TRUE成功|FALSE失败
    @Expose
    @SerializedName("message")
    public String message;//	string	成功或者失败占位框内容
    @Expose
    @SerializedName("data")
    public LoanApplyCheckData data;//array	数据内容

    public static class LoanApplyCheckData extends MineBexBaseModel {
        @Expose
        @SerializedName("bank_card")
        public LoanBankCardList mLoanBankCard;
        /**
         * Consumption scenes use the same LoanRepayType shape as repay_type below: a title, a
         * subtitle and a list of label/value/desc items.
         */
        @Expose
        @SerializedName("consump_scenes")
        public LoanRepayType mConsumpScenes;
        @Expose
        @SerializedName("repay_type")
        public LoanRepayType mLoanRepayType;
        @Expose
        @SerializedName("repay_day")
        public LoanRepayInfo mLoanRepayDay;
        @Expose
        @SerializedName("interest")
        public LoanTotalInterest mLoanInterest;
        @Expose
        @SerializedName("loan_money")
        public LoanMoneyModel mLoanMoneyModel;
        /**
         * Parsed as a string, not a number, so it must be converted before any comparison with an
         * entered amount.
         */
        @Expose
        @SerializedName("max_money")
        public String mMaxMoney;

        /**
         * Holds only the title, subtitle and default value of the term section.
         */
        @Expose
        @SerializedName("term")
        public LoanTermList mLoanTermList;
        @Expose
        @SerializedName("support_label")
        public String mSupportLabel;
        @Expose
        @SerializedName("provider")
        public Provider provider;
    }

    /**
     * Same title/placeholder shape as LoanTotalInterest, kept as a separate class.
     */
    public static class LoanMoneyModel extends MineBexBaseModel {//	array	数据内容
        @Expose
        @SerializedName("title")
        public String mTitle;
        @Expose
        @SerializedName("placeholder")
        public String mPlaceHolder;
    }

    public static class LoanTotalInterest extends MineBexBaseModel {//	array	数据内容
        @Expose
        @SerializedName("title")
        public String mTitle;
        @Expose
        @SerializedName("placeholder")
        public String mPlaceHolder;
    }

    /**
     * A title plus a label. LoanInterestData also reuses this class for its "term_repay" key.
     */
    public static class LoanRepayInfo extends MineBexBaseModel {//	array	数据内容
        @Expose
        @SerializedName("title")
        public String mTitle;
        @Expose
        @SerializedName("label")
        public String mLabel;
    }

    /**
     * Provider block with a heading, a description and a list of BankLogo entries, each a name and
     * a logo.
     */
    public static class Provider extends MineBexBaseModel {

        @Expose
        @SerializedName("head")
        public String head;
        @Expose
        @SerializedName("desc")
        public String desc;
        @Expose
        @SerializedName("data")
        public List<BankLogo> data;
    }

    public static class BankLogo extends MineBexBaseModel {

        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("logo")
        public String logo;
    }
}
