/*
 * Parses the interest quote for one loan into a success flag, a message and a LoanInterest object.
 * LoanInterest holds the per-term repayment as a LoanApplyCheckModel.LoanRepayInfo, the total
 * interest and its label, a discount amount, a list of protocols, and a contract whose full text
 * carries typed highlighted links. Protocal implements ProtocolItem so its name can serve as a
 * label.
 */
package com.calnerex.beidai.borrow.model;

import com.calnerex.beidai.base.ProtocolItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * 本笔借款的贷款利息信息
 *
 */

public class LoanInterestData extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean success;//	bool	TRUE成功|FALSE失败
    @Expose
    @SerializedName("message")
    public String message;//	string	创建对象信息
    @Expose
    @SerializedName("data")
    public LoanInterest mLoanInterest;
    public static class LoanInterest extends MineBexBaseModel {
        @Expose
        @SerializedName("term_repay")
        public LoanApplyCheckModel.LoanRepayInfo mInterest;
        @Expose
        @SerializedName("total_interest")
        public String mTotalInterest;
        @Expose
        @SerializedName("interest_label")
        public String mInterestLabel;
        /**
         * The JSON key is spelled "protocals", and the field only parses if the SerializedName
         * keeps that exact spelling.
         */
        @Expose
        @SerializedName("protocals")
        public List<Protocal> protocals;
        @Expose
        @SerializedName("contract")
        public Contract contract;
        @Expose
        @SerializedName("discount_amount")
        public String discount_amount;
    }

    /**
     * full_text is the whole contract, and each ContractHighlight in link_texts marks one piece of
     * it with a type and a link.
     */
    public static class Contract extends MineBexBaseModel {
        @Expose
        @SerializedName("full_text")
        public String full_text;
        @Expose
        @SerializedName("link_texts")
        public List<ContractHighlight> link_texts;
    }

    public static class ContractHighlight extends MineBexBaseModel {

        @Expose
        @SerializedName("type")
        public String type;
        @Expose
        @SerializedName("link")
        public String link;
        @Expose
        @SerializedName("text")
        public String text;
    }

    /**
     * getLabel returns protocolName. The keys here are camelCase ("protocolName", "protocolUrl"),
     * unlike the snake_case keys elsewhere.
     */
    public static class Protocal extends MineBexBaseModel implements ProtocolItem {

        @Expose
        @SerializedName("protocolName")
        public String protocolName;
        @Override
        public String getLabel() {
            return protocolName;
        }
        @Expose
        @SerializedName("protocolUrl")
        public String protocolUrl;
    }
}
