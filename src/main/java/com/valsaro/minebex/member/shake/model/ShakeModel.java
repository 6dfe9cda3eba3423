/*
 * Gson model for the shake activity page: template_data becomes a ShakeTemplate of titles, images,
 * prize and counter texts plus a list of ShakeMenu buttons, while ad_type and the two track
 * strings sit on the outer model. Each menu keeps its target as a JSON string that buildTag turns
 * into an Ads object.
 */
package com.valsaro.minebex.member.shake.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.utils.JsonUtils;

import java.util.ArrayList;

public class ShakeModel extends CommonData {


    @Expose
    @SerializedName("template_data")
    public ShakeTemplate mShakeItem;
    @Expose
    @SerializedName("template_id")
    public int mTypeID;
    @Expose
    @SerializedName("type")
    public String mType;

    /**
     * 是否广告 1：是
     */
    @SerializedName("ad_type")
    @Expose
    public int mAdType;

    @Expose
    @SerializedName("page_track_data")
    public String mPageTrackData;

    @Expose
    @SerializedName("item_track_data")
    public String mItemTrackData;

    public class ShakeTemplate {
        @SerializedName("top_title")
        @Expose
        public String title;
        @SerializedName("main_img")
        @Expose
        public String imageUrl;
        @SerializedName("prize_title")
        @Expose
        public String desc1;
        @SerializedName("prize_desc")
        @Expose
        public String desc2;
        @SerializedName("prize_amount")
        @Expose
        public String price;
        @SerializedName("fans_title")
        @Expose
        public String fnasTitle;
        @SerializedName("fans_num")
        @Expose
        public String fnasCount;
        @SerializedName("sale_title")
        @Expose
        public String saledTitle;
        @SerializedName("sale_num")
        @Expose
        public String saledCount;

        @SerializedName("shake_menus")
        @Expose
        public ArrayList<ShakeMenu> buttons;
        @SerializedName("prize_img")
        @Expose
        public String priceBgImage;
        @SerializedName("title_img")
        @Expose
        public String titleBgImage;
    }

    public class ShakeMenu {

        /**
         * Parses buttonTarget as JSON into Ads; any exception while parsing is printed and
         * replaced by an empty Ads, so a malformed target still yields an object. The caller
         * passes the ShakeModel whose settings apply, and its track strings are copied over only
         * when its mAdType is 1; for example, an ad_type of 0 leaves whatever track values were
         * parsed from the target untouched.
         */
        public Ads buildTag(ShakeModel model) {
            Ads ads;
            try {
                ads = JsonUtils.fromJson(buttonTarget, Ads.class);
            } catch (Exception e) {
                e.printStackTrace();
                ads = new Ads();
            }

            if (model.mAdType == 1) {
                ads.item_track_data = model.mItemTrackData;
                ads.page_track_data = model.mPageTrackData;
            }

            return ads;
        }

        @Expose
        @SerializedName("button_title")
        public String text;
        @Expose
        @SerializedName("button_target")//比较特殊，需要封装成ads
        public String buttonTarget;
    }

}
