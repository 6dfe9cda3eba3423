/*
 * Gson-mapped cart response. Header rows, groups and footer stay raw JSON trees for later parsing,
 * next to item counts, tips and a few status fields. The names in the SerializedName annotations
 * are the JSON keys.
 */
package com.valsaro.minebex.cart.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class CartModel extends MineBexBaseModel {

    /**
     * Kept as a raw JsonArray, so readers must interpret each element's shape themselves.
     */
    @Expose
    @SerializedName("header")
    public JsonArray mHeaders;

    @Expose
    @SerializedName("groups")
    public JsonArray mGroups;

    //购物车里无效商品
    @Expose
    @SerializedName("invalid_count")
    public int mInvalidCartCount;

    //未生效商品
    @Expose
    @SerializedName("pre_count")
    public int mPreCartCount;

    //有效商品
    @Expose
    @SerializedName("valid_count")
    public int mValidCartCount;

    @Expose
    @SerializedName("tips")
    public List<CardTip> mTips;

    @Expose
    @SerializedName("footer")
    public JsonObject mFooter;

    @Expose
    @SerializedName("total_item_ids")
    public String mTotalItemIds;

    @SerializedName("confirm_club_cart_tips")
    public String mConfirmClubCartTips;

    @Expose
    @SerializedName("block_refresh")
    public String block_refresh;

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    /**
     * With no annotation, Gson matches this field to the JSON key "toast".
     */
    public Toast toast;

    /**
     * Its field names are used as the JSON keys, e.g. "sale_ids".
     */
    public static class Toast extends MineBexBaseModel {
        public String title;
        public int duration;
        public String sale_ids;
    }
}
