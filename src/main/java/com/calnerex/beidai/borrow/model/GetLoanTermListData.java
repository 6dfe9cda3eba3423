/*
 * Parses the loan-term list response into a success flag, a message and a list of terms. Each term
 * carries a display label and a separate value.
 */
package com.calnerex.beidai.borrow.model;

import com.calnerex.beidai.base.LabelProvider;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * 贷款期限列表信息
 *
 */

public class GetLoanTermListData extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean success;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("data")
    public List<LoanTermItem> mLoanTermItemList;

    /**
     * Implements LabelProvider through getLabel, which returns mLabel, so a generic label consumer
     * shows the label while mValue stays attached to the same item.
     */
    public static class LoanTermItem extends MineBexBaseModel implements LabelProvider
    {
        @Expose
        @SerializedName("label")
        public String mLabel;
        @Expose
        @SerializedName("value")
        public String mValue;

        /**
         * Returns null when the "label" key is missing.
         */
        @Override
        public String getLabel() {
            return mLabel;
        }
    }
}
