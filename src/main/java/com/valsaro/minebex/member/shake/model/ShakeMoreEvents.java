/*
 * Gson model that wraps the list of Ads objects the server returns under ctc_shake_activity_ads.
 */
package com.valsaro.minebex.member.shake.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class ShakeMoreEvents extends MineBexBaseModel {

    @Expose
    @SerializedName("ctc_shake_activity_ads")
    public List<Ads> mMoreEvents;
}
