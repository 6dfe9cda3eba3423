package com.valsaro.minebex.trade.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The page that asks a WeChat friend to pay a trade: its title, a menu link (page_tip), the
 * product, the button's texts, the details and what is shared to the friend. Handed to the page
 * it describes as a Parcelable (its JSON).
 */
public class WeixinOtherPrepay implements Parcelable {

    public static final Creator<WeixinOtherPrepay> CREATOR = new Creator<WeixinOtherPrepay>() {
        @Override
        public WeixinOtherPrepay createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), WeixinOtherPrepay.class);
        }

        @Override
        public WeixinOtherPrepay[] newArray(int size) {
            return new WeixinOtherPrepay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Expose
    @SerializedName("success")
    public boolean success;

    @Expose
    @SerializedName("page_title")
    public String page_title;

    @Expose
    @SerializedName("page_tip")
    public PageTip page_tip;

    @Expose
    @SerializedName("page_data")
    public PageData page_data;

    public static class PageTip {
        public String text;
        public String target;
    }

    public static class PageData {
        public String img;
        public String title;
        public String btn_default_text;
        public String btn_success_text;
        public Detail detail;
        public ShareInfo share_info;
    }

    public static class Detail {
        public String title;
        public List<String> desc;
    }

    public static class ShareInfo {
        public String title;
        public String desc;
        public String url;
        public String img;
    }
}
