/*
 * Gson-mapped service block: a total, a target route and a list of items, each with an id, title
 * and target.
 */
package com.calnerex.beidai.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class MineService extends MineBexBaseModel{
    @SerializedName("total")
    public int total;

    @SerializedName("target")
    public String target;

    /**
     * Passed to ServiceAdapter.replaceItems on each render.
     */
    @SerializedName("data")
    public List<ServiceItem> data;

    public static class ServiceItem extends MineBexBaseModel{
        @SerializedName("id")
        public int id;

        @SerializedName("title")
        public String title;

        @SerializedName("target")
        public String target;
    }
}
