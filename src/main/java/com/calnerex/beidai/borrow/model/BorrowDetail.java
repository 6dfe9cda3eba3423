/*
 * Borrowing limits for one user. The amounts arrive both as doubles (leftAmt, maxAmt) and as
 * strings already formatted for display. The same left_amt and max_amt keys are strings in
 * LoanData.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class BorrowDetail extends MineBexBaseModel {

    @SerializedName("left_amt")
    public double leftAmt;
    @SerializedName("max_amt")
    public double maxAmt;
    @SerializedName("left_amt_format")
    public String leftAmtFormat;
    @SerializedName("max_amt_format")
    public String maxAmtFormat;
    @SerializedName("jump_target")
    public String target;
    @SerializedName("rate")
    public String rate;
    @SerializedName("repay")
    public boolean repay;
    /**
     * Stays 0 when the "reapply_disable" key is absent, because Gson leaves primitive fields at
     * their default.
     */
    @SerializedName("reapply_disable")
    public int reapplyDisable;
}
