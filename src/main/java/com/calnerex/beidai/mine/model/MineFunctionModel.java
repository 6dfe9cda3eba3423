/*
 * Gson-mapped grid entry holding an icon URL, a title and a route target; a non-empty "content" is
 * shown as a toast instead of routing.
 */
package com.calnerex.beidai.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class MineFunctionModel extends MineBexBaseModel {

    @SerializedName("icon")
    public String mImageUrl;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("target")
    public String mTarget;

    @SerializedName("content")
    public String mToast;
}
