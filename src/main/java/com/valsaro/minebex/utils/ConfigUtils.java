package com.valsaro.minebex.utils;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.config.ConfigManager;

/**
 * The pay and cart switches of the app config: each off unless the config sets it.
 */
public class ConfigUtils {

    @SerializedName("cart_login_hint")
    public String mLoginHint;

    /**
     * What the cart asks a signed-out user to sign in for (this class read as a config section).
     */
    public String getLoginHint() {
        return TextUtils.isEmpty(mLoginHint) ? "登录后可同步购物车中的商品" : mLoginHint;
    }

    /** Whether the cart's member card tip uses its old layout. */
    public static boolean useOldVipUi() {
        return isOn("cart_old_vip_ui");
    }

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
