/*
 * Carries the advertised app's card between components as a Parcelable: writeToParcel writes its
 * four strings, and CREATOR rebuilds an object by reading them back through the protected
 * constructor.
 */
package com.valsaro.minebex.videoads.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The advertised app's card under the video: icon, title, description and the download button's
 * text.
 */
public class WidgetInfo implements Parcelable {

    public String widgetIconUrl;
    public String widgetTitle;
    public String widgetDesc;
    public String widgetBtnContent;

    public WidgetInfo() {
    }

    /**
     * Reads the strings in the same order that writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two methods would shift every later value into the
     * wrong field.
     */
    protected WidgetInfo(Parcel in) {
        widgetIconUrl = in.readString();
        widgetTitle = in.readString();
        widgetDesc = in.readString();
        widgetBtnContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(widgetIconUrl);
        dest.writeString(widgetTitle);
        dest.writeString(widgetDesc);
        dest.writeString(widgetBtnContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WidgetInfo> CREATOR = new Creator<WidgetInfo>() {
        @Override
        public WidgetInfo createFromParcel(Parcel in) {
            return new WidgetInfo(in);
        }

        @Override
        public WidgetInfo[] newArray(int size) {
            return new WidgetInfo[size];
        }
    };
}
