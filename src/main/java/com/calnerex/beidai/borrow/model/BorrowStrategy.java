/*
 * The borrowing-guide entry shown on the home page as an icon, a text and a target. HomeData holds
 * it under the "strategy" key.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class BorrowStrategy extends MineBexBaseModel {
    @SerializedName("icon")
    public String mIcon;
    @SerializedName("text")
    public String mText;
    @SerializedName("target")
    public String mTarget;
}
