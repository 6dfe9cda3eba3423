package com.valsaro.minebex.bizview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Data for a divider line component: its height and its background color string as sent by the
 * server.
 */
public class LineModel extends MineBexBaseModel {

    @Expose
    @SerializedName("height")
    public int height;

    @Expose
    @SerializedName("bg_color")
    public String bgColor;

}
