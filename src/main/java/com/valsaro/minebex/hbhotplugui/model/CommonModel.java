package com.valsaro.minebex.hbhotplugui.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * A hot-plug page as the server sends it: its cells, one JSON object each, and the page's own
 * values (footer, item ids...) in ext_obj.
 */
public class CommonModel extends MineBexBaseModel {

    @Expose
    @SerializedName("groups")
    public JsonArray mGroups;

    @Expose
    @SerializedName("ext_obj")
    public JsonObject extObj;
}
