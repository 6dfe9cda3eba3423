/*
 * Gson model of an icon-ad block: a title, a subtitle, a title image ad and the list of icon ads,
 * each read from its SerializedName key.
 */
package com.valsaro.minebex.bizview.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * A block of icon ads under a title.
 */
public class IconModel extends MineBexBaseModel {

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("title_img")
    public Ads titleImgData;

    @SerializedName("items")
    public List<Ads> items;
}
