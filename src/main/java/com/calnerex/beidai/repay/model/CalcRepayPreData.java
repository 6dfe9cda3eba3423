/*
 * Gson model holding the total_money and reduce_money values as unparsed strings.
 */
package com.calnerex.beidai.repay.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class CalcRepayPreData extends MineBexBaseModel {
    @SerializedName("total_money")
    public String totalMoney;
    @SerializedName("reduce_money")
    public String mReduceMoney;
}
