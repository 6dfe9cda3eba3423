package com.valsaro.minebex.hbhotplugui.model;

import com.google.gson.annotations.SerializedName;

/**
 * The tag drawn before a product's title: its kind, text and colours.
 */
public class TitleTagData {

    @SerializedName("type")
    public String type;

    @SerializedName("body")
    public String body;

    @SerializedName("bg_color")
    public String bgColor;

    @SerializedName("color")
    public String color;
}
