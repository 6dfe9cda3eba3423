/*
 * Holds one entry of the home page's "someone is borrowing" animation, an avatar and an action
 * text, and is filled by Gson from HomeData's "atmosphere" list.
 */
package com.calnerex.beidai.borrow.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * 人生病房有人在借钱动效数据结构
 *
 */

public class AtmosphereData extends MineBexBaseModel {

    @SerializedName("avatar")
    public String avatar;
    @SerializedName("action")
    public String action;

}
