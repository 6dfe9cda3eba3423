package com.valsaro.minebex.event;

/**
 * Posted when an invitation code earned the user a fan coupon: who invited them, the coupon's
 * value and where to see it.
 */
public class ObtainCouponSuccessEvent {

    public final String avatar;
    public final String nick;
    public final String couponDenomination;
    public final String targetUrl;

    public ObtainCouponSuccessEvent(String avatar, String nick, String couponDenomination, String targetUrl) {
        this.avatar = avatar;
        this.nick = nick;
        this.couponDenomination = couponDenomination;
        this.targetUrl = targetUrl;
    }
}
