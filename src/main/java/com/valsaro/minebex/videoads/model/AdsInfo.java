package com.valsaro.minebex.videoads.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video ad: the business id and scene the server rewards it under, extra data sent back with
 * the report, the downloaded video's file, the prompt image shown at its end and the advertised
 * app's package. The widget is passed on its own (extra "widgetInfo").
 */
public class AdsInfo implements Parcelable {

    public String bizId;
    public String sceneId;
    public String extra;
    public String filePath;
    public String promptUrl;
    public String packageName;
    public WidgetInfo widgetInfo;

    public AdsInfo() {
    }

    protected AdsInfo(Parcel in) {
        bizId = in.readString();
        sceneId = in.readString();
        extra = in.readString();
        filePath = in.readString();
        promptUrl = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizId);
        dest.writeString(sceneId);
        dest.writeString(extra);
        dest.writeString(filePath);
        dest.writeString(promptUrl);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdsInfo> CREATOR = new Creator<AdsInfo>() {
        @Override
        public AdsInfo createFromParcel(Parcel in) {
            return new AdsInfo(in);
        }

        @Override
        public AdsInfo[] newArray(int size) {
            return new AdsInfo[size];
        }
    };
}
