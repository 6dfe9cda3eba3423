/*
 * Holds the reply to a coupon claim; with no annotations, Gson matches JSON keys to the field
 * names exactly.
 */
package com.valsaro.minebex.member.cashandcoupon.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 领取蜜粉券成功
 */
public class ObtainCouponSuccessInfo extends MineBexBaseModel {
    public boolean success;
    public String message;

    public String data;

    public String nick;
    public String coupon_denomination;
    public String avatar;
    public String target_url;
}
