package com.valsaro.minebex.bizview.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * A block drawn by the template engine: the template's name and its data.
 */
public class AutumnItemModel extends MineBexBaseModel {

    @SerializedName("template_name")
    public String mAdTemplateName;

    @SerializedName("template_data")
    public JsonElement data;
}
