package com.valsaro.android.uranus;

import android.content.Context;

import com.valsaro.android.uranus.getui.GetuiPushProvider;
import com.valsaro.android.uranus.huawei.HuaweiPushProvider;
import com.valsaro.android.uranus.xiaomi.XiaomiPushProvider;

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

    /**
     * The provider of a push type: 0 Getui, 1 Xiaomi, 3 Huawei (the types PushController names).
     */
    public static PushProvider getProvider(int type) {
        switch (type) {
            case 0:
                return GetuiPushProvider.pushProvider;
            case 1:
                return XiaomiPushProvider.pushProvider;
            case 3:
                return HuaweiPushProvider.pushProvider;
            default:
                return null;
        }
    }

    /**
     * Runs push with the provider of type from now on (a provider that cannot connect hands over).
     */
    public static void switchProvider(Context context, int type) {
        UranusManager.init(context, type);
    }
}
