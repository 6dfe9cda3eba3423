/*
 * Gson model for the shake check-in response: besides the shared CommonData fields, it holds the
 * per-day award list and the shake count as a raw string.
 */
package com.valsaro.minebex.member.shake.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.CommonData;

import java.util.List;

public class ShakeData extends CommonData {
    @Expose
    @SerializedName("awards")
    public List<Award> mAwards;

    @Expose
    @SerializedName("shake_times")
    public String mShakeTimes;


    public static class Award extends MineBexBaseModel {

        @Expose
        @SerializedName("date")
        public String mDate;

        @Expose
        @SerializedName("week")
        public String mWeek;

        /**
         * Kept as the raw string the server sends; callers compare or parse it themselves.
         */
        @Expose
        @SerializedName("is_checkin")
        public String isCheckIn;

        @Expose
        @SerializedName("img")
        public String mImg;

        @Expose
        @SerializedName("message")
        public String mMessage;
    }
}
