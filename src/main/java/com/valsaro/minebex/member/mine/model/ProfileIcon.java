/*
 * Model for one icon in MineHomeCellUser's profile_icons: an image url, width and height as ints,
 * and a target with its ename. Missing sizes parse as 0.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class ProfileIcon extends MineBexBaseModel {

    @SerializedName("icon")
    public String mIcon;
    @SerializedName("width")
    public int mWidth;
    @SerializedName("height")
    public int mHeight;
    @SerializedName("target")
    public String mTarget;
    @SerializedName("ename")
    public String mEname;
}
