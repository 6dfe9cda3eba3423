package com.valsaro.minebex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.utils.JsonUtils;

/**
 * A coupon offered at checkout: its number, state (3 not usable here, 4 usable with a tip), the
 * tip, its kind and where a shop coupon leads. Handed to and from the coupon page in a parcel (as
 * JSON).
 */
public class Coupon extends MineBexBaseModel implements Parcelable {
    @Expose
    @SerializedName("serial_number")
    public String serial_number;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("value")
    public int value;

    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("tip")
    public String tip;

    @Expose
    @SerializedName("use_type")
    public int useType;

    @Expose
    @SerializedName("event_id")
    public String eventId;

    @Expose
    @SerializedName("c2c_target_url")
    public String mC2cTargetUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return JsonUtils.fromJson(in.readString(), Coupon.class);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
