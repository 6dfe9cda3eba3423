package com.valsaro.minebex.module.invite;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.CommonData;

/**
 * What the user shares to invite friends: the texts after an order or a rating, the platforms
 * offered (joined by "_"), and the invitation's title, text, link and picture.
 */
public class InviteFriendModel extends CommonData {

    @SerializedName("order_desc")
    public String order_desc;

    @SerializedName("rate_desc")
    public String rate_desc;

    @SerializedName("order_platform")
    public String order_platform;

    @SerializedName("invite_share")
    public String mInviteShare;

    @SerializedName("invite_title")
    public String invite_title;

    @SerializedName("invite_desc")
    public String invite_desc;

    @SerializedName("invite_url")
    public String invite_url;

    @SerializedName("invite_img")
    public String mInviteImage;
}
