/*
 * Model for the "user" cell: a background image, a title, text and button theme colours, a list of
 * ProfileIcon entries, and an optional right-side item with text, image, ename and target.
 */
package com.valsaro.minebex.member.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class MineHomeCellUser extends MineHomeCellBase {

    @SerializedName("back_img")
    public String mBackImg;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("theme_text_color")
    public String mThemeTextColor;
    @SerializedName("theme_button_color")
    public String mThemeButtonColor;
    @SerializedName("profile_icons")
    public List<ProfileIcon> mProfileIcons;
    /**
     * Stays null when the JSON has no right_item, so code that reads it has to check for null
     * first.
     */
    @SerializedName("right_item")
    public RightItem mRightItem;

    public static class RightItem extends MineBexBaseModel {
        @SerializedName("text")
        public String mText;
        @SerializedName("img")
        public String mImg;
        @SerializedName("ename")
        public String mEname;
        @SerializedName("target")
        public String mTarget;
    }
}
