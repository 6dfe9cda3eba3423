/*
 * Holds the server's checkout confirmation as Gson fills it. Each field takes the JSON key in its
 * @SerializedName, and @Expose keeps it read when Gson is built to take only exposed fields. A key
 * the answer lacks leaves its field at the Java default: numbers 0, booleans false, and strings,
 * lists, maps and nested models null. Callers must check for null before iterating or reading into
 * them. The nested models are filled the same way, from the objects under their keys.
 */
package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The checkout's confirmation: the items, the money, coupons, the address and the pay choices the server worked out.
 */
public class ConfirmResult extends MineBexBaseModel {
    @Expose
    @SerializedName("cart_items")
    public ArrayList<CartItem> cart_items;

    /**
     * The coupon lists are filled independently from "coupons" and "na_coupons", and either may be
     * null when its key is absent.
     */
    @Expose
    @SerializedName("coupons")
    public ArrayList<Coupon> coupons;

    @Expose
    @SerializedName("na_coupons")
    public ArrayList<Coupon> na_coupons;

    @Expose
    @SerializedName("address")
    public Address address;

    /**
     * This flag is an int rather than a boolean, so a missing key reads as 0.
     */
    @Expose
    @SerializedName("is_hidden_address")
    public int isHiddenAddress;

    @Expose
    @SerializedName("buy_member_card_url")
    public String buy_member_card_url;

    @Expose
    @SerializedName("trial_buy_member_card_url")
    public String trial_buy_member_card_url;

    @Expose
    @SerializedName("show_vip_guide")
    public boolean show_vip_guide;

    @Expose
    @SerializedName("cash_balance_cost")
    public int mCashBalanceCost;

    @Expose
    @SerializedName("cash_balance_text")
    public String mCashBalanceText;

    /**
     * Both dialogs share one shape, and each is null when the server sends no object for its key.
     */
    @Expose
    @SerializedName("confirm_pay_pop")
    public ConfirmPayPop mConfirmPayPop;

    @Expose
    @SerializedName("select_credit_pay_pop")
    public ConfirmPayPop mSelectCreditPayPop;

    @Expose
    @SerializedName("select_installment")
    public SelectInstallment mSelectInstallment;

    /**
     * Gson fills these interface-typed lists with ArrayList instances.
     */
    @Expose
    @SerializedName("coupon_brand_ids")
    public List<String> mCouponBrandIds;

    @Expose
    @SerializedName("ctc_shop_coupon_ids")
    public List<String> mCtcShopCouponIds;

    @Expose
    @SerializedName("coupon_discount_text")
    public String mCouponDiscountText;

    @Expose
    @SerializedName("coupon_id")
    public String mCouponId;

    @Expose
    @SerializedName("need_card_status")
    public int mNeedCardStatus;

    @Expose
    @SerializedName("paybar_promotiontext")
    public String mPaybarPromotiontext;

    /**
     * The payment amounts are kept exactly as sent, and nothing here derives one from another, so
     * read them rather than recompute them.
     */
    @Expose
    @SerializedName("payment")
    public int mPayment;

    @Expose
    @SerializedName("point_discount")
    public int mPointDiscount;

    @Expose
    @SerializedName("point_discount_text")
    public String mPointDiscountText;

    @Expose
    @SerializedName("point_fee")
    public int mPointFee;

    @Expose
    @SerializedName("real_payment")
    public int mRealPayment;

    @Expose
    @SerializedName("total_payment")
    public int mTotalPayment;

    @Expose
    @SerializedName("total_payment_text")
    public String mTotalPaymentText;

    @Expose
    @SerializedName("total_shipping_fee")
    public int mTotalShippingFee;

    @Expose
    @SerializedName("trade_activity_infos")
    public ArrayList<TradeActivityInfo> mTradeActivityInfos;

    @Expose
    @SerializedName("used_cash_balance")
    public int mUsedCashBalance;

    @Expose
    @SerializedName("used_point_fee")
    public int mUsedPointFee;

    @Expose
    @SerializedName("expenses_v2")
    public ArrayList<ExpensesInfo> mExpensesV2;

    @Expose
    @SerializedName("default_pay_method")
    public String mDefaultPayMethod;

    @Expose
    @SerializedName("pay_methods")
    public List<String> mPayMethods;

    /**
     * This map is null when the key is missing, and a present map returns null for any key it
     * lacks.
     */
    @Expose
    @SerializedName("pay_promotions")
    public Map<String, String> mPayPromotions;

    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("sign")
    public String sign;

    /**
     * A long, so values past the int range still fit; its unit is whatever the server sends.
     */
    @Expose
    @SerializedName("timestamp")
    public long timestamp;
}
