package com.valsaro.minebex.message.im.immodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The user id of the customer service account assigned to the chat.
 */
public class IMSimpleUid extends MineBexBaseModel {
    @Expose
    @SerializedName("uid")
    public String mUid;
}
