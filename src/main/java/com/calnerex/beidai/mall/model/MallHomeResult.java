/*
 * Gson maps the response's data field into mResult, beside whatever CommonModel maps.
 */
package com.calnerex.beidai.mall.model;

import com.calnerex.beidai.base.model.CommonModel;
import com.google.gson.annotations.SerializedName;

public class MallHomeResult extends CommonModel {
    @SerializedName("data")
    public MallHomeData mResult;
}
