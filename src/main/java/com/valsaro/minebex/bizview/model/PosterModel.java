package com.valsaro.minebex.bizview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.IconPromotion;

import java.util.List;

public class PosterModel extends MineBexBaseModel {

    @Expose
    @SerializedName("img")
    public String bannerImg;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("group_price")
    public int groupPrice;

    @Expose
    @SerializedName("ori_price")
    public int oriPrice;

    @Expose
    @SerializedName("country_circle_icon")
    public String countryIcon;

    @Expose
    @SerializedName("country_name")
    public String countryName;

    @Expose
    @SerializedName("gmt_begin")
    public long beginTime;

    @Expose
    @SerializedName("gmt_end")
    public long endTime;

    /**
     * Stays "default" when the JSON omits the key, because Gson builds the object through the
     * no-arg constructor, which runs field initializers.
     */
    @Expose
    @SerializedName("item_track_data")
    public String itemTrackData = "default";

    @Expose
    @SerializedName("event_id")
    public int eventId;

    @Expose
    @SerializedName("target")
    public String target;

    @Expose
    @SerializedName("join_num")
    public int joinNum;

    @Expose
    @SerializedName("icon_promotions")
    public List<IconPromotion> iconPromotions;

    @Expose
    @SerializedName("um_mult_promotion_txt")
    public String promotionTxt;

    @Expose
    @SerializedName("stock")
    public int stock;

    @Expose
    @SerializedName("product_id")
    public int productId;

    @Expose
    @SerializedName("iid")
    public int iid;

    @Expose
    @SerializedName("privilege")
    public int privilege;

    @Expose
    @SerializedName("buying_info")
    public String buyingInfo;

    @Expose
    @SerializedName("ext")
    public String extInfo;

    @SerializedName("coupon_tags")
    public List<CouponTagData> couponTagData;

    @SerializedName("group_avatars")
    public List<String> avatars;

    //标签
    @SerializedName("title_tags")
    public List<String> titleTags;

    @SerializedName("promotion_tag")
    public PromotionTagData promotionTagData;

    /**
     * One coupon_tags entry: the tag text and a background image.
     */
    public static class CouponTagData extends MineBexBaseModel {
        @SerializedName("tag")
        public String tag;
        @SerializedName("bg_img")
        public String bgImg;
    }

    /**
     * The promotion_tag object: the tag text and its description.
     */
    public static class PromotionTagData extends MineBexBaseModel {
        @SerializedName("tag")
        public String tag;
        @SerializedName("promotion_desc")
        public String desc;
    }

}
