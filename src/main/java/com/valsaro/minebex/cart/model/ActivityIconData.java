package com.valsaro.minebex.cart.model;

import com.google.gson.annotations.SerializedName;

/**
 * The tag before a cart tip's title: a picture ("image", with its size in px at 2x) or a text on
 * a coloured ground.
 */
public class ActivityIconData {

    @SerializedName("show_type")
    public String mShowType;

    @SerializedName("icon")
    public String mIcon;

    @SerializedName("icon_width")
    public int mIconWidth;

    @SerializedName("icon_height")
    public int mIconHeight;

    @SerializedName("text")
    public String mText;

    @SerializedName("font_color")
    public String mFontColor;

    @SerializedName("bg_color")
    public String mBackgroundColor;
}
