/*
 * JSON model of an existing trade's pay state, filled by Gson through the serialized names. Money
 * and balance figures are ints. The pay choices arrive as popup and installment models plus a list
 * of method names, and a timestamp and sign come with them.
 */
package com.valsaro.minebex.trade.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.ConfirmPayPop;
import com.valsaro.minebex.model.ExpensesInfo;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.SelectInstallment;
import com.valsaro.minebex.model.TradeActivityInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The pay state of an existing trade: its money and the pay choices.
 */
public class ProcessResult extends MineBexBaseModel {
    /**
     * A key missing from the answer leaves an int field at 0, so 0 here can mean either absent or
     * zero.
     */
    @Expose
    @SerializedName("cash_balance_cost")
    public int mCashBalanceCost;

    @Expose
    @SerializedName("cash_balance_text")
    public String mCashBalanceText;

    @Expose
    @SerializedName("confirm_pay_pop")
    public ConfirmPayPop mConfirmPayPop;

    /**
     * Uses the same ConfirmPayPop type as the confirm popup, read from its own key.
     */
    @Expose
    @SerializedName("select_credit_pay_pop")
    public ConfirmPayPop mSelectCreditPayPop;

    @Expose
    @SerializedName("select_installment")
    public SelectInstallment mSelectInstallment;

    @Expose
    @SerializedName("expenses")
    public ArrayList<ExpensesInfo> mExpenses;

    @Expose
    @SerializedName("payment")
    public int mPayment;

    @Expose
    @SerializedName("real_payment")
    public int mRealPayment;

    @Expose
    @SerializedName("total_payment")
    public int mTotalPayment;

    @Expose
    @SerializedName("trade_activity_infos")
    public ArrayList<TradeActivityInfo> mTradeActivityInfos;

    @Expose
    @SerializedName("used_cash_balance")
    public int mUsedCashBalance;

    /**
     * An absent key leaves this list null rather than empty.
     */
    @Expose
    @SerializedName("pay_methods")
    public List<String> mPayMethods;

    @Expose
    @SerializedName("timestamp")
    public long timestamp;

    @Expose
    @SerializedName("sign")
    public String sign;
}
