/*
 * Gson model of one page of the order list: total count, a more-pages flag, the page number, and
 * raw group and template JSON.
 */
package com.valsaro.minebex.order.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class OrderListModel extends MineBexBaseModel {


    @Expose
    @SerializedName("total_count")
    public int mTotalCount;

    /**
     * Starts at -1, so a response without has_more stays distinct from an explicit 0.
     */
    @SerializedName("has_more")
    public int mHasMore = -1;

    /**
     * 当前页码
     */
    @Expose
    @SerializedName("page")
    public int mCurentPage;

    /**
     * 类型为组的数组
     */

    @Expose
    @SerializedName("groups")
    public JsonArray mGroups;

    @Expose
    @SerializedName("templates")
    public JsonObject mTemplates;

}
