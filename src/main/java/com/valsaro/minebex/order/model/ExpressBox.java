/*
 * Gson model of an express box, holding its id, name, address, verify code, map URL and a nested
 * location.
 */
package com.valsaro.minebex.order.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class ExpressBox extends MineBexBaseModel {
    @SerializedName("express_box_id")
    public int mExpressBoxId;
    @SerializedName("name")
    public String mName;
    @SerializedName("address")
    public String mAddress;
    @SerializedName("verify_code")
    public String mVerifyCode;
    @SerializedName("location")
    public Location mLocation;
    @SerializedName("map_url")
    public String mMapUrl;

    /**
     * Latitude and longitude are kept as strings, so callers must parse them before using them as
     * numbers.
     */
    public static class Location extends MineBexBaseModel {
        @SerializedName("latitude")
        public String mLatitude;
        @SerializedName("longitude")
        public String mLongitude;
    }
}
