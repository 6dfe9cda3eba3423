package com.valsaro.minebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * The icon a product shows on its own picture.
 */
public class ProductSelfIcon extends MineBexBaseModel {

    @SerializedName("icon")
    public String mIcon;
}
