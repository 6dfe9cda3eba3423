/*
 * A Parcelable pair of an address and the caller's extras; HBRouter.open puts one under the extra
 * invoker when a login route is opened while logged out. invoke replays the opening through
 * HBRouter.open with the same extras and no intent flags, so any flags of the first attempt are
 * not kept.
 */
package com.minebex.android.hbrouter.interceptor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.minebex.android.hbrouter.HBRouter;

/**
 * A route opening put off until the user has logged in; the login screen invokes it.
 */
public class Invoker implements Parcelable {

    private final String url;
    private final Bundle extras;

    public Invoker(String url, Bundle extras) {
        this.url = url;
        this.extras = extras;
    }

    public String getUrl() {
        return url;
    }

    public boolean invoke(Activity activity) {
        return HBRouter.open(activity, url, extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeBundle(extras);
    }

    public static final Creator<Invoker> CREATOR = new Creator<Invoker>() {
        @Override
        public Invoker createFromParcel(Parcel source) {
            // Fields are read in the order writeToParcel wrote them, and the bundle gets this
            // class's loader so that parcelables inside it can be rebuilt.
            return new Invoker(source.readString(), source.readBundle(Invoker.class.getClassLoader()));
        }

        @Override
        public Invoker[] newArray(int size) {
            return new Invoker[size];
        }
    };
}
