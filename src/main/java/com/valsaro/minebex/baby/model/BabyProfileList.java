/*
 * Gson model of the baby list response: a birth status code and its text, a success flag and
 * message, and the profiles, which stay null when baby_list is absent.
 */
package com.valsaro.minebex.baby.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class BabyProfileList extends MineBexBaseModel {
    @Expose
    @SerializedName("birth_status")
    public int mBabyStatus;

    @Expose
    @SerializedName("message")
    public String mMessage;

    @Expose
    @SerializedName("success")
    public boolean mSuccess;

    @Expose
    @SerializedName("birth_status_text")
    public String mBabyStatusText;

    @Expose
    @SerializedName("baby_list")
    public List<BabyProfile> mBabyProfiles;
}
