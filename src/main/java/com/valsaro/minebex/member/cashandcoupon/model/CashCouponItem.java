/*
 * Maps one coupon entry of the JSON reply through Gson. Each annotated field takes the named key,
 * and a key missing from the reply leaves 0, null or false.
 */
package com.valsaro.minebex.member.cashandcoupon.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class CashCouponItem extends MineBexBaseModel {
    @SerializedName("item_url")
    public String mIcon;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("sub_title")
    public String mSubTitle;
    @SerializedName("condition")
    public int mCondition;
    @SerializedName("denominations")
    public int mDenominations;
    @SerializedName("start_time")
    public long mStartTime;
    @SerializedName("end_time")
    public long mEndTime;
    @SerializedName("target_url")
    public String mTarget;
    @SerializedName("coupon_desc")
    public List<String> mCouponDescs;
    @SerializedName("coupon_id")
    public int mCouponId;
    @SerializedName("status")
    public int mStatus;
    @SerializedName("type")
    public int mType;
    /**
     * Has no annotation, so Gson fills it only from a key spelled isSpread; otherwise it stays
     * false.
     */
    public boolean isSpread;
}
