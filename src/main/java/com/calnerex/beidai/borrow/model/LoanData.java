/*
 * Withdrawal parameters that HomeData holds under the "loan" key. They are the logo, the amounts
 * as strings, the rate, the repay flag, the feature rows, an operations list and a button.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class LoanData extends MineBexBaseModel {

    @SerializedName("logo")
    public String logo;
    /**
     * The same left_amt and max_amt keys that BorrowDetail parses as doubles arrive here as
     * strings.
     */
    @SerializedName("left_amt")
    public String leftAmt;
    @SerializedName("max_amt")
    public String maxAmt;
    @SerializedName("left_amt_format")
    public String leftAmtFormat;
    @SerializedName("max_amt_format")
    public String maxAmtFormat;
    @SerializedName("rate")
    public String rate;
    @SerializedName("repay")
    public boolean repay;
    @SerializedName("features")
    public List<LoanFeatures> features;
    @SerializedName("operations")
    public List<String> operations;//customer customer_express bankcard loan
    @SerializedName("button")
    public LoanButton button;

    /**
     * One feature row, an icon plus a description.
     */
    public static class LoanFeatures extends MineBexBaseModel{
        @SerializedName("icon")
        public String icon;
        @SerializedName("desc")
        public String desc;
    }

    /**
     * The JSON key "name" fills buttonText, so the field name does not match the key.
     */
    public static class LoanButton extends MineBexBaseModel {

        @SerializedName("name")
        public String buttonText;//按钮文字

    }
}
