package com.valsaro.minebex.hbautumn.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * A template page's answer: the templates it brings, by name (empty when the page uses those
 * kept on the device), beside the page's data.
 */
public class AutumnModel extends MineBexBaseModel {

    @SerializedName("templates")
    public JsonObject templates;
}
