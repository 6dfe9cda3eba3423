/*
 * Gson-mapped reply for the tab config call: the object under "data" holds one string field,
 * "config", which is kept as raw text here.
 */
package com.calnerex.beidai.home.model;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class HomeTab extends CommonModel {

    @SerializedName("data")
    public Data configData;

    public static class Data extends MineBexBaseModel {

        @SerializedName("config")
        public String config;

    }
}
