/*
 * Model for the "wallet_menu" cell: a list of entries, each with a title, amount, unit, click
 * event and target url.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class MineHomeCellWalletMenu extends MineHomeCellBase {

    @SerializedName("wallet_menu")
    public List<WalletMenu> mWalletMenus;

    public static class WalletMenu extends MineBexBaseModel {
        @SerializedName("title")
        public String title;
        /**
         * Kept as text, so a numeric JSON value arrives as its string form, and no arithmetic is
         * done on it here.
         */
        @SerializedName("amount")
        public String amount;
        @SerializedName("unit")
        public String unit;
        @SerializedName("event_click")
        public String eventClick;
        @SerializedName("target_url")
        public String targetUrl;
    }
}
