/*
 * Gson model of order share content: title, image, price and origin price, text, and a mini
 * program id and path. Because it is Serializable, it can be passed as a serializable Intent or
 * Bundle extra.
 */
package com.valsaro.minebex.order.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.io.Serializable;

public class OrderShare extends MineBexBaseModel implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("img")
    public String img;

    @Expose
    @SerializedName("price")
    public int price;

    @Expose
    @SerializedName("origin_price")
    public int origin_price;

    @Expose
    @SerializedName("content")
    public String content;



    @Expose
    @SerializedName("miniprogram_id")
    public String miniprogram_id;
    @Expose
    @SerializedName("miniprogram_path")
    public String miniprogram_path;
}
