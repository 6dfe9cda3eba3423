package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The counts shown as badges on the order entries, the cart and the follow lists. The keys are
 * those of the badge method's answer (see com.valsaro.minebex.badge.BadgeMessage): created = to
 * pay, paid = to ship and receive, received = to rate.
 */
public class OrderBadge extends MineBexBaseModel {

    @Expose
    @SerializedName("create_cnt")
    public int mWaitForPay;

    @Expose
    @SerializedName("paid_cnt")
    public int mWaitShipAndReceive;

    @Expose
    @SerializedName("redeived_cnt")
    public int mWaitForRate;

    @Expose
    @SerializedName("fight_cnt")
    public int mWaitForFight;

    @Expose
    @SerializedName("refund_cnt")
    public int mNotFinishedRefund;

    @Expose
    @SerializedName("cart")
    public int mCart;

    @Expose
    @SerializedName("follower_cnt")
    public int mFollowerCount;

    @Expose
    @SerializedName("following_cnt")
    public int mFollowingCount;
}
