package com.valsaro.android.uranus;

import android.content.Context;

/**
 * The push providers (Getui, Huawei, Xiaomi) and what each of them offers.
 */
public class PushCenter {

    public interface PushProvider {
        void register(Context context);

        void turnOn(Context context);

        void turnOff(Context context);

        String getToken(Context context);

        void bindAlias(Context context, String alias);

        void unbindAlias(Context context, String alias);

        void setTag(Context context, String tag);
    }
}
