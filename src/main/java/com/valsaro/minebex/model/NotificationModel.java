package com.valsaro.minebex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A push message: what to show (title, desc, image), where tapping it leads (target), and how it
 * is handled (type, silent).
 */
public class NotificationModel extends MineBexBaseModel implements Parcelable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Expose
    @SerializedName("img")
    public String mImg;

    @Expose
    @SerializedName("target")
    public String target;

    /**
     * What the message is about; silent messages act by it (6 refresh user and order badges,
     * 7 unpaid order reminder, 100 email verified, 101 refresh user).
     */
    @Expose
    @SerializedName("type")
    public int type;

    /**
     * 0 shows a notification, otherwise the message is handled without one.
     */
    @Expose
    @SerializedName("silent")
    public int silent;

    @Expose
    @SerializedName("push_id")
    public String mPushId;

    /**
     * The channel it came by ("getui", "marketing"...).
     */
    @Expose
    @SerializedName("push_type")
    public String mPushType;

    public NotificationModel() {
    }

    /** The reminder of a trade made and not paid yet: it opens the unpaid orders. */
    public static NotificationModel buildUnpayNotification() {
        NotificationModel model = new NotificationModel();
        model.title = "您有订单还未支付";
        model.desc = "订单将在一段时间后自动关闭，请尽快完成支付";
        model.target = "beidai://bb/trade/order_list?type=1";
        return model;
    }

    protected NotificationModel(Parcel in) {
        title = in.readString();
        desc = in.readString();
        mImg = in.readString();
        target = in.readString();
        type = in.readInt();
        silent = in.readInt();
        mPushId = in.readString();
        mPushType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(mImg);
        dest.writeString(target);
        dest.writeInt(type);
        dest.writeInt(silent);
        dest.writeString(mPushId);
        dest.writeString(mPushType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };
}
