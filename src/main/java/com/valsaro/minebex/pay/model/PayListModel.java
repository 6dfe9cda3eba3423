package com.valsaro.minebex.pay.model;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * An answer of the checkout: success, a message and the trade data it carries.
 */
public class PayListModel<T> extends MineBexBaseModel {
    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("extends_obj")
    public T mExtendsObj;

    /** The rows the pay screen shows (hot-plug cells). */
    @Expose
    @SerializedName("cells")
    public JsonArray mCells;
}
