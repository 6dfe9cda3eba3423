package com.valsaro.minebex.message.im.immodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Desc IM用户信息
 */

public class IMUserInfo {
    /**
     * Unlike sibling models, this does not extend MineBexBaseModel. Int fields such as isOfficial
     * and verificationType stay 0 when their keys are absent.
     */
    @Expose
    @SerializedName("avatar")
    public String avatar;
    @Expose
    @SerializedName("nick")
    public String nick;
    @Expose
    @SerializedName("uid")
    public String uid;

    @Expose
    @SerializedName("is_official")
    public int isOfficial;
    @Expose
    @SerializedName("introduce")
    public String introduce;
    @Expose
    @SerializedName("verification_text")
    public String verificationText;
    @Expose
    @SerializedName("verification_type")
    public int verificationType;
    @Expose
    @SerializedName("seller_sub_account_open")
    public int sellerSubAccountOpen;
    @Expose
    @SerializedName("sell_user_type")
    public int sellUserType;
}
