/*
 * Parses a loan application result into a success flag, a message and a LoanResult.
 * LoanResult.mResultStatus is compared against the status constants declared here.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 申请结果返回的实体类
 *
 */

public class LoanResultData extends MineBexBaseModel {
    /**
     * The status codes -2, 2 and 3 are the values that the mResultStatus field comment lists.
     */
    public static final int RESULT_STATUS_AUDIT_FAILURE = -2; //审核失败
    /**
     * 0 is also the default value of an int, so a result whose "status" key is missing reads as
     * this repay status.
     */
    public static final int REPAY_RESULT_STATUS_LOANING = 0; //还款中
    public static final int RESULT_STATUS_LOANING = 2;//放款银行处理中
    public static final int RESULT_STATUS_LOAN_SUCCESS = 3;//借款成功

    public static class LoanResult extends MineBexBaseModel {
        @Expose
        @SerializedName("status_icon")
        public String mStatusIcon;
        @Expose
        @SerializedName("loan_money")
        public String mLoanMoney;
        @Expose
        @SerializedName("status")
        public int mResultStatus; // -2/2/3
        @Expose
        @SerializedName("status_label")
        public String mStatusLabel;
        @Expose
        @SerializedName("status_desc")
        public String mStatusDesc;
    }

    @Expose
    @SerializedName("success")
    public boolean success;//	bool	TRUE成功|FALSE失败
    @Expose
    @SerializedName("message")
    public String message;//	string	创建对象信息
    @Expose
    @SerializedName("data")
    public LoanResult loanResult;
}
