/*
 * Model for the "order_menu" cell, holding a list of order entries. Each entry has a title, image,
 * click event, notify text, target url and type.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class MineHomeCellOrderMenu extends MineHomeCellBase {

    @SerializedName("order_menu")
    public List<OrderMenu> mOrderMenus;

    public static class OrderMenu extends MineBexBaseModel {
        @SerializedName("title")
        public String mTitle;
        @SerializedName("img")
        public String mImg;
        @SerializedName("event_click")
        public String mEventClick;
        /**
         * Read as a string; Gson also accepts a JSON number here and stores it as its text.
         */
        @SerializedName("notify")
        public String mNotify;
        @SerializedName("target_url")
        public String mTargetUrl;
        @SerializedName("type")
        public String mType;
    }
}
