/*
 * Gson maps the VIP card detail response onto these public fields through their SerializedName
 * keys. The result holds a top-level success flag and message, button, popup and protocol texts, a
 * list of cards, and for each card an optional auto-renew block. Keys absent from the JSON leave
 * fields at Java defaults, so booleans read false, ints 0 and objects null.
 */
package com.valsaro.minebex.pay.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * Response body of minebex.vip.card.detail, parsed by PaySelectVipRequest.
 */
public class PayVipSelectModel extends MineBexBaseModel {

    @SerializedName("success")
    public boolean mSuccess;
    @SerializedName("message")
    public String mMessage;
    /**
     * Null when vip_card is missing from the response, so callers must check before iterating.
     */
    @SerializedName("vip_card")
    public List<VipCard> mVipCard;
    @SerializedName("vip_btn_text")
    public String mVipBtnText;
    @SerializedName("pop_title")
    public String mPopTitle;
    @SerializedName("vip_protocol_desc")
    public String mVipProtocolDesc;
    @SerializedName("vip_protocol_target")
    public String mVipProtocolTarget;

    public static class VipCard extends MineBexBaseModel {
        @SerializedName("card_type")
        public String mCardType;
        @SerializedName("name")
        public String mName;
        @SerializedName("effective_time_desc")
        public String mEffectiveTimeDesc;

        @SerializedName("promotion_desc")
        public String mPromotionDesc;
        /**
         * Per-card selection flag, separate from the auto-renew block's own checked flag.
         */
        @SerializedName("checked")
        public boolean mChecked;
        @SerializedName("price")
        public int mPrice;
        @SerializedName("origin_price")
        public int mOriginPrice;
        @SerializedName("auto_renewal")
        public String mAutoRenewal;
        @SerializedName("auto_renew")
        public AutoRenew mAutoRenew;
    }

    public static class AutoRenew extends MineBexBaseModel {

        @SerializedName("title")
        public String mTitle;
        @SerializedName("desc")
        public String mDesc;
        @SerializedName("checked")
        public boolean mChecked;
        @SerializedName("rule")
        public String mRule;
    }

}
