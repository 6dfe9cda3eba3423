/*
 * Gson model of rating page data: whether packing rating is shown, an operation text, an activity
 * bar and the order items.
 */
package com.valsaro.minebex.order.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class RatingList extends MineBexBaseModel {
    @Expose
    @SerializedName("show_packing_rate")
    public boolean show_packing_rate;

    @Expose
    @SerializedName("op_text")
    public String mOpText;

    /**
     * Gson leaves this null when the response has no activity_bar key.
     */
    @Expose
    @SerializedName("activity_bar")
    public ActivityBar activity_bar;

    @Expose
    @SerializedName("order_items")
    public List<RatingProduct> order_items;

    /**
     * One order item, identified by its oiid, with its image.
     */
    public static class RatingProduct extends MineBexBaseModel {
        @Expose
        @SerializedName("oiid")
        public String oiid;
        @Expose
        @SerializedName("img")
        public String img;

    }

    /**
     * Activity bar settings: a show flag, the activity type, main and sub descriptions, an image
     * upload description, and placeholders for the title and comment inputs.
     */
    public static class ActivityBar extends MineBexBaseModel {
        @Expose
        @SerializedName("show_bar")
        public boolean show_bar;
        @Expose
        @SerializedName("activity_type")
        public String activity_type;
        @Expose
        @SerializedName("bar_desc")
        public String bar_desc;
        @Expose
        @SerializedName("bar_sub_desc")
        public String bar_sub_desc;
        @Expose
        @SerializedName("img_upload_desc")
        public String img_upload_desc;
        @Expose
        @SerializedName("title_placeholder")
        public String title_placeholder;
        @Expose
        @SerializedName("comment_placeholder")
        public String comment_placeholder;
    }
}
