package com.valsaro.minebex.order.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The texts of the page after receipt was confirmed: its title, subtitle and the rating button.
 */
public class OrderConfirm extends MineBexBaseModel {

    @SerializedName("show_title")
    public String showtitle;

    @SerializedName("show_sub_title")
    public String showsubtitle;

    @SerializedName("op_text")
    public String optext;
}
