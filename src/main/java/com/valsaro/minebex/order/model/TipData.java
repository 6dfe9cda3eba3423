/*
 * Gson model of a list of wiki tips, adding a wikis array to the CommonData fields.
 */
package com.valsaro.minebex.order.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.CommonData;

import java.util.List;

public class TipData extends CommonData {

    @SerializedName("wikis")
    public List<TipParam> wikis;

    /**
     * One tip; its keys match the ones OrderYuErBaoTipCell reads, plus a wiki_id.
     */
    public static class TipParam extends MineBexBaseModel {
        @SerializedName("wiki_id")
        public String wikiId;
        @SerializedName("title")
        public String title;
        @SerializedName("tag")
        public String tag;
        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("view_cnt")
        public String viewCnt;
        @SerializedName("target_url")
        public String targetUrl;


    }
}
