/*
 * One product row parsed by Gson: the image URL, title, per-term price, term count and the target
 * routed to on tap.
 */
package com.calnerex.beidai.mall.model;

import com.google.gson.annotations.SerializedName;

public class ProductItem {

    @SerializedName("img")
    public String imageUrl;
    @SerializedName("term_num")
    public String termNum;
    @SerializedName("title")
    public String title;
    @SerializedName("term_price")
    public String termPrice;
    @SerializedName("target")
    public String target;
}
