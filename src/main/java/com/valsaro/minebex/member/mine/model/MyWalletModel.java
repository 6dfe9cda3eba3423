/*
 * Wallet entry with a title, amount, unit, click event and target url. It uses the same keys as
 * MineHomeCellWalletMenu.WalletMenu, and amount stays a string.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class MyWalletModel extends MineBexBaseModel {
    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("amount")
    public String amount;

    @Expose
    @SerializedName("unit")
    public String unit;

    @Expose
    @SerializedName("event_click")
    public String eventClick;

    @Expose
    @SerializedName("target_url")
    public String targetUrl;
}
