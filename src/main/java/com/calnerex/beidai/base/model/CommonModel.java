package com.calnerex.beidai.base.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class CommonModel extends MineBexBaseModel {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    /**
     * Returns false when the response omits success, since the field defaults to false.
     */
    public boolean isSuccess() {
        return success;
    }
}
