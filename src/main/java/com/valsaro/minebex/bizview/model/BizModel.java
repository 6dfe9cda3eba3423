/*
 * Describes one page component as parsed by Gson. type holds the component kind, and each
 * type_-prefixed key fills its own field. It also carries a map of analytics values, which
 * putAnalyseInfo fills in under its filter.
 */
package com.valsaro.minebex.bizview.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.HashMap;
import java.util.List;

/**
 * 单个组件Model
 */
public class BizModel extends BaseBizModel {

    /**
     * The map has no SerializedName annotation and is filled only through putAnalyseInfo.
     */
    private HashMap<String, Object> mMap = new HashMap<>();

    public HashMap<String, Object> getAnalyseData() {
        return mMap;
    }

    public void putAnalyseInfo(String key, Object value) {
        // Skips empty keys, null values and values whose toString is empty. For example,
        // putAnalyseInfo("pos", 0) is stored, but putAnalyseInfo("pos", "") is not. A repeated key
        // overwrites the earlier value.
        if (!TextUtils.isEmpty(key) && value != null && !TextUtils.isEmpty(value.toString())) {
            mMap.put(key, value);
        }
    }

    @SerializedName("type")
    public String type;

    @SerializedName("type_hotspot_ad")
    public List<Ads> hotspotAds;

    @SerializedName("type_three_block_ad")
    public List<Ads> threeBlockAds;

    @SerializedName("type_bundle_line")
    public LineModel lineModel;

    @SerializedName("type_poster")
    public PosterModel posterModel;

    @SerializedName("type_autumn")
    public AutumnItemModel autumnModel;

    @SerializedName("type_icon_ad")
    public IconModel iconModel;

    @SerializedName("type_title")
    public ComboTitleModel titleModel;

}
