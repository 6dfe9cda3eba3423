package com.valsaro.minebex.vipinfo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The user's VIP information as the invitation code screen reads it: an invitation code waiting
 * for confirmation, and the fan coupon's picture and text.
 */
public class VipInfoModel extends MineBexBaseModel {

    @Expose
    @SerializedName("wait_confirm_invited_code")
    public String mWaitConfirmInvitedCode;

    @Expose
    @SerializedName("fan_invite_coupon_image")
    public String mFanInviteCouponImage;

    @Expose
    @SerializedName("fan_invite_coupon_text")
    public String mFanInviteCouponText;
}
