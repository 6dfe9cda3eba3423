package com.valsaro.minebex.trade.term;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One instalment term of the checkout's term choice: the term count, its texts (count and money
 * per term), whether it can be chosen, and its fee text.
 */
public class TermOption {
    @Expose
    @SerializedName("term_num")
    public int term;

    @Expose
    @SerializedName("count_text")
    public String countText;

    @Expose
    @SerializedName("money_text")
    public String moneyText;

    @Expose
    @SerializedName("enabled")
    public boolean enabled;

    @Expose
    @SerializedName("commission")
    public String commission;
}
