package com.valsaro.minebex.pay.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.CardSuggestion;
import com.valsaro.minebex.model.MSItem;
import com.valsaro.minebex.model.MineBexBaseModel;
import java.util.List;

/**
 * The answer to a trade's creation: its id (data), sign and time, or why it failed.
 */
public class TradeCreateResult extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("sign")
    public String sign;

    @Expose
    @SerializedName("timestamp")
    public long timestamp;

    @Expose
    @SerializedName("card_suggestion")
    public CardSuggestion mCardSuggestion;

    @Expose
    @SerializedName("ext_data")
    public TradeCreateExtModel mExtData;

    @Expose
    @SerializedName("msitems")
    public List<MSItem> mMSItems;

    @Expose
    @SerializedName("verify_balance_data")
    public VerifyBalanceData mVerifyBalanceData;

    /** What the pay password check needs for a balance or credit payment. */
    public static class VerifyBalanceData extends MineBexBaseModel {
        @Expose
        @SerializedName("need_verify")
        public boolean mNeedVerify;

        /** Whether the user has set a pay password yet (else the dialog sets one). */
        @Expose
        @SerializedName("pwd_set")
        public boolean mPwdSet;
    }
}
