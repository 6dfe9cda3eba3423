/*
 * Gson model for the about-Beidai block: a title, a description and a list of entries, each with
 * its own title, icon and the target that AboutBeidaiView opens on tap.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class AboutBeidaiModel extends MineBexBaseModel {

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("list")
    public List<Item> itemList;

    public static class Item extends MineBexBaseModel {

        @SerializedName("title")
        public String title;

        @SerializedName("target")
        public String target;

        @SerializedName("icon")
        public String icon;
    }
}
