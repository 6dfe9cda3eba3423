/*
 * Gson model of the home top card. It holds a card type, titles, a total amount, a target, and a
 * button text paired with a ConfirmPayPop dialog. Two further groups each pair a formatted value
 * with a title and a target string: the month_repay_* fields and the left_amt_* fields. All values
 * except cardType are kept as strings.
 */
package com.calnerex.beidai.mall.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.ConfirmPayPop;

public class TopCard {

    @SerializedName("card_type")
    public int cardType;

    @SerializedName("button_desc")
    public String buttonDesc;

    @SerializedName("dialog")
    public ConfirmPayPop dialog;


    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("title")
    public String title;
    @SerializedName("total_amt")
    public String totalAmount;
    @SerializedName("target")
    public String target;


    //月还款额
    @SerializedName("month_repay_money_format")
    public String monthRepayMoneyFormat;
    @SerializedName("month_repay_title")
    public String monthRepayTitle;
    @SerializedName("month_repay_target")
    public String monthRepayTarget;


    /**
     * Follows the same format, title and target pattern as the month_repay_* group above.
     */
    @SerializedName("left_amt_format")
    public String leftAmountFormat;
    @SerializedName("left_amt_title")
    public String leftAmountTitle;
    @SerializedName("left_amt_target")
    public String leftAmountTarget;

}
