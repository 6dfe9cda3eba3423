/*
 * Model for the "user_menu" cell, a list of menu entries each with an image, title, target, notify
 * text and ename.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class MineHomeCellUserMenu extends MineHomeCellBase {

    /**
     * Null when the "menu" key is missing; an empty array gives an empty list.
     */
    @SerializedName("menu")
    public List<Menu> mMenus;

    public static class Menu extends MineBexBaseModel {
        @SerializedName("img")
        public String mImg;
        @SerializedName("title")
        public String mTitle;
        @SerializedName("target")
        public String mTarget;
        @SerializedName("notify")
        public String mNotify;
        @SerializedName("ename")
        public String mEname;
    }
}
