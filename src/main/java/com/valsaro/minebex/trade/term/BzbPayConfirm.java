/*
 * Gson model for the pay-method response. It carries a success flag, whether the bzb balance can
 * pay, the bzb card id, the linked bank cards, a mode code for each method, verify data for the
 * password step, an add-card router target and a reminder text. The nested BankCard type holds one
 * card row, and PayMode holds the two mode codes.
 */
package com.valsaro.minebex.trade.term;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.hbhotplugui.model.CommonModel;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.pay.model.TradeCreateResult;

import java.util.List;

/**
 * 贝赚宝付款确认
 */

public class BzbPayConfirm extends CommonModel {
    public static class BankCard extends MineBexBaseModel {
        @SerializedName("id")
        public String cardId;

        @SerializedName("card_icon")
        public String bankIcon;

        @SerializedName("card_desc")
        public String bankName;
    }

    public static class PayMode extends MineBexBaseModel {
        @SerializedName("fund")
        public int bzbPayMode;

        @SerializedName("yhk")
        public int bankPayMode;
    }

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("message")
    public String message;

    @SerializedName("add_card_target_url")
    public String addBankTarget;

    @SerializedName("can_use_bzb")
    public boolean canUseBzb;

    /**
     * Sent as the pay card id when bzb is the chosen method.
     */
    @SerializedName("card_id")
    public String bzbId;

    @SerializedName("remind")
    public String remind;

    @SerializedName("pay_config")
    public TradeCreateResult.VerifyBalanceData verifyBalanceData;

    @SerializedName("pay_mode")
    public PayMode payMode;

    @SerializedName("cards")
    public List<BankCard> bankCardList;
}
