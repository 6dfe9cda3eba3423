/*
 * One selectable form section: a title, a subtitle and a list of label/value/desc items.
 * LoanApplyCheckData uses it for both "consump_scenes" and "repay_type".
 */
package com.calnerex.beidai.borrow.model;

import com.calnerex.beidai.base.LabelProvider;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class LoanRepayType extends MineBexBaseModel{
    @Expose
    @SerializedName("title")
    public String mTitle;
    @Expose
    @SerializedName("subtitle")
    public String mSubTitle;
    @Expose
    @SerializedName("data_list")
    public List<LoanRepayTypeItem> mRepayTypeList;

    /**
     * getLabel exposes mLabel to LabelProvider consumers. mValue and mDesc travel with the item
     * but are not part of the label.
     */
    public static class LoanRepayTypeItem extends MineBexBaseModel implements LabelProvider {
        @Expose
        @SerializedName("label")
        public String mLabel;
        @Expose
        @SerializedName("value")
        public String mValue;
        @Expose
        @SerializedName("desc")
        public String mDesc;

        @Override
        public String getLabel() {
            return mLabel;
        }
    }
}
