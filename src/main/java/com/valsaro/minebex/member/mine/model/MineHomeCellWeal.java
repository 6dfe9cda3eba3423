/*
 * Model for the "weal" cell, with text, a left icon, a click event, a background, a link and
 * ad_show. These are the same keys as MineUserInfo.GuideInfo, except show_status, which this class
 * inherits from MineHomeCellBase.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MineHomeCellWeal extends MineHomeCellBase {

    @Expose
    @SerializedName("text")
    public String mText;

    @Expose
    @SerializedName("left_icon")
    public String mLeftIcon;

    @Expose
    @SerializedName("event_click")
    public String mEventClick;

    @Expose
    @SerializedName("background")
    public String mBackground;

    @Expose
    @SerializedName("link")
    public String mLink;

    @Expose
    @SerializedName("ad_show")
    public String mAdShow;
}
