/*
 * Holds the coupon-list reply: a success flag and message, the coupon entries, and the texts and
 * target for an empty page.
 */
package com.valsaro.minebex.member.cashandcoupon.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class CashCouponResult extends MineBexBaseModel {

    public String message;

    public boolean success;

    @Expose
    @SerializedName("empty_page_desc")
    public String mEmptyPageDesc;
    @Expose
    @SerializedName("empty_page_btn_text")
    public String mEmptyPageBtnText;
    @Expose
    @SerializedName("empty_page_btn_url")
    public String mEmptyPageBtnUrl;
    @SerializedName("coupon_lists")
    public List<CashCouponItem> mCashCouponList;
}
