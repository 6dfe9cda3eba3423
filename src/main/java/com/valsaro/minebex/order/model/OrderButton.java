package com.valsaro.minebex.order.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A button of the order detail's footer: its text, style (normal, highlight, disable) and what a
 * tap does.
 */
public class OrderButton {

    @SerializedName("text")
    public String text;

    @SerializedName("style")
    public String style;

    @SerializedName("action")
    public JsonObject action;
}
