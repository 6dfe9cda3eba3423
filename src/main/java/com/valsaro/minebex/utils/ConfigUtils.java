package com.valsaro.minebex.utils;

import com.valsaro.minebex.config.ConfigManager;

/**
 * The pay switches of the app config: each off unless the config sets it.
 */
public class ConfigUtils {

    private static boolean isOn(String key) {
        Object value = ConfigManager.getInstance().getValueForKey(key, Boolean.class);
        return Boolean.TRUE.equals(value);
    }

    /** Whether payments go through the pay centre (minebex.module.trade.pay) for every method. */
    public static boolean isMineBexPayEnabled() {
        return isOn("minebex_pay_enable");
    }

    /** Whether a balance payment goes through the pay centre instead of the balance request. */
    public static boolean isInternalPayEnabled() {
        return isOn("internal_pay_enable");
    }

    /** Whether Huabei (Alipay credit) is offered when Alipay is installed. */
    public static boolean isHuabeiSupported() {
        return isOn("huabei_support");
    }
}
