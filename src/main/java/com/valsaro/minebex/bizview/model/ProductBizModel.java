/*
 * Gson model of one product shown inside a component: image, title, price and original price, sale
 * tip, stock, target, promotion icons and a self icon. It supplies the analytics id and track data
 * from iid and item_track_data.
 */
package com.valsaro.minebex.bizview.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.IconPromotion;
import com.valsaro.minebex.model.ProductSelfIcon;

import java.util.List;

/**
 * 产品级别BizModel
 */
public class ProductBizModel extends MineBexBaseModel {

    @SerializedName("iid")
    public long iid;

    @SerializedName("event_click")
    public JsonObject eventClick;

    /**
     * Empty when the key is missing, so the track data and the compose id stay non-null in that
     * case.
     */
    @SerializedName("item_track_data")
    public String itemTrackData = "";

    @SerializedName("product_self_icon")
    public ProductSelfIcon mProductSelfIcon;

    @SerializedName("product_img")
    public String productImg;

    @SerializedName("title")
    public String title;

    @SerializedName("price")
    public int price;

    @SerializedName("origin_price")
    public int originPrice;

    @SerializedName("sale_tip")
    public String saleTip;

    /**
     * side_icon
     */
    @SerializedName("icon_promotions")
    public List<IconPromotion> iconPromotions;

    @SerializedName("stock")
    public int stock;

    @SerializedName("target")
    public String target;

    @Override
    public String analyseIdTrackData() {
        return itemTrackData;
    }

    @Override
    public String analyseId() {
        // Turns the long iid into text. It gives "0" when iid is absent from the JSON.
        return iid + "";
    }

    /**
     * Joins the id and the track data with "|". For example, iid 123 with track data "abc" gives
     * "123|abc", and with the default empty track data it gives "123|".
     */
    public String getComposeId() {
        return iid + "|" + itemTrackData;
    }

}
