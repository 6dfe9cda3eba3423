package com.valsaro.minebex.trade.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.TradeActivityInfo;
import com.valsaro.minebex.utils.JsonUtils;

import java.util.ArrayList;

/**
 * A paid trade's result: success, a message, the promotions it earned, where the page leads next
 * (a link, a group buy joined), and the video offer on the success page. Kept by the result pages
 * across a restart (as JSON in a parcel).
 */
public class PayResult extends MineBexBaseModel implements Parcelable {
    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("trade_activity_infos")
    public ArrayList<TradeActivityInfo> mTradeActivityInfos;

    @Expose
    @SerializedName("jump_url")
    public String mJumpUrl;

    @Expose
    @SerializedName("group_code")
    public String mGroupCode;

    @Expose
    @SerializedName("member_status")
    public int mMemberStatus;

    @Expose
    @SerializedName("is_jump_fight_group_pay_success")
    public boolean isJumpFightGroupPaySuccess;

    @Expose
    @SerializedName("fight_group_info")
    public String mFightGroupInfo;

    @Expose
    @SerializedName("fight_group_share_url")
    public String mFightGroupShareUrl;

    @Expose
    @SerializedName("fight_group_count_down")
    public long mFightGroupCountDown;

    @Expose
    @SerializedName("video_info")
    public VideoInfo mVideoInfo;

    /** The video offer's button text and the page it opens. */
    public static class VideoInfo extends MineBexBaseModel {
        @Expose
        @SerializedName("video_btn_title")
        public String mVideoBtnTitle;
        @Expose
        @SerializedName("video_detail_url")
        public String mVideoDetailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }

    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return JsonUtils.fromJson(in.readString(), PayResult.class);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
