/*
 * Gson model for the floating pop: img_url and target_url map to imageUrl and imageTarget, and the
 * id goes into BorrowPopView's click tracking.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class BorrowPop  extends MineBexBaseModel {

    @SerializedName("img_url")
    public String imageUrl;

    @SerializedName("target_url")
    public String imageTarget;

    @SerializedName("id")
    public String id;
}
