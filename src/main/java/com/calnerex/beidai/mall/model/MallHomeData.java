/*
 * Gson maps the home data object into the top card and the category key/value entries.
 */
package com.calnerex.beidai.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MallHomeData {

    @SerializedName("top_card")
    public TopCard topCard;
    @SerializedName("category_list")
    public List<KeyValue> categoryList;

}
