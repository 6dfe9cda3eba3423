package com.valsaro.minebex.aftersale.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * A product of a shipment: its item id, picture, title, chosen options, count and price (fen).
 */
public class ShipmentOrderItem extends MineBexBaseModel {

    @Expose
    @SerializedName("iid")
    public String mIid;

    @Expose
    @SerializedName("img")
    public String mImg;

    @Expose
    @SerializedName("title")
    public String mTitle;

    @Expose
    @SerializedName("sku_properties")
    public String mSkuProperties;

    @Expose
    @SerializedName("num")
    public String mNum;

    @Expose
    @SerializedName("price")
    public String mPrice;
}
