/*
 * Gson-mapped list row holding a name shown as the title, an HTML description and a route target.
 */
package com.calnerex.beidai.mine.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class MineItemModel extends MineBexBaseModel {

    @SerializedName("name")
    public String mTitle;

    @SerializedName("desc")
    public String mDesc;

    @SerializedName("target")
    public String mTarget;

}
