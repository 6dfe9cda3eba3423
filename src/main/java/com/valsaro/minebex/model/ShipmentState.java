package com.valsaro.minebex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One tracking event of a shipment: what happened (desc), its status (1 and 5 special events,
 * 3 signed for) and when (time, in seconds).
 */
public class ShipmentState extends MineBexBaseModel {

    @Expose
    @SerializedName("status")
    public int mStatus;

    @Expose
    @SerializedName("desc")
    public String mDesc;

    @Expose
    @SerializedName("time")
    public long mTime;

    /** The event's day, e.g. 03-16. */
    public String getDisplayDate() {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(mTime * 1000));
    }

    /** The event's time of day, e.g. 14:05. */
    public String getDisplayDTime() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(mTime * 1000));
    }
}
