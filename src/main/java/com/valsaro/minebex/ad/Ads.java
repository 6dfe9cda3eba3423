package com.valsaro.minebex.ad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad (banner, menu entry, popup button): its image and the address it opens, which
 * AdsNavigator follows.
 */
public class Ads extends MineBexBaseModel {

    @Expose
    @SerializedName("target")
    public String target;

    @Expose
    @SerializedName("img")
    public String img;

    @Expose
    @SerializedName("main_img")
    public String mainImg;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("width")
    public int width;

    @Expose
    @SerializedName("height")
    public int height;

    @Expose
    @SerializedName("rid")
    public int rid;

    @Expose
    @SerializedName("sid")
    public int sid;

    @Expose
    @SerializedName("e_name")
    public String e_name;

    @Expose
    @SerializedName("item_track_data")
    public String item_track_data;

    @Expose
    @SerializedName("page_track_data")
    public String page_track_data;

    @Expose
    @SerializedName("kvs")
    public Map<String, String> mAdsKeyAndValue;

    @Expose
    @SerializedName("c2c_imgs")
    public List<String> mC2CImgs;

    /** Values a click on the ad reports besides its own (its position, track data). */
    public transient Map<String, Object> mExtraAnalyseInfo = new HashMap<>();

    public void putExtraAnalyseInfo(String key, Object value) {
        mExtraAnalyseInfo.put(key, value);
    }
}
