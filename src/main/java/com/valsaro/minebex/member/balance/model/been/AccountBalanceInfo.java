/*
 * Holds the balance response as Gson maps it from the JSON names in @SerializedName.
 * BalancePresenter turns the three int amounts into two-decimal strings and passes the targets,
 * image URL and prompt on to the fragment.
 */
package com.valsaro.minebex.member.balance.model.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class AccountBalanceInfo extends MineBexBaseModel {
    @Expose
    @SerializedName("buy_target")
    public String mBuyTarget;//立即购物抵现

    @Expose
    @SerializedName("total_balance")
    public int mTotalBalance;//总余额

    @Expose
    @SerializedName("available_withdraw_balance")
    public int mAvailableWithdrawBalance;// 可提现余额

    @Expose
    @SerializedName("vip_back_cash")
    public int mVipBackCash;//贝贝等级返现

    @Expose
    @SerializedName("back_img")
    public String mBackImg;//背景图

    @Expose
    @SerializedName("vip_back_cash_target")
    public String mVipBackCashTarget;//贝贝等级返现明细

    @Expose
    @SerializedName("prompt")
    public String mPrompt;

}
