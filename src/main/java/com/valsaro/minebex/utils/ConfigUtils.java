package com.valsaro.minebex.utils;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.config.ConfigManager;

/**
 * The cart's settings in the server's config (ConfigManager reads them into this class).
 */
public class ConfigUtils {

    @SerializedName("cart_login_hint")
    public String mLoginHint;

    @SerializedName("cart_old_vip_ui")
    public boolean mOldVipUi;

    /**
     * What the cart asks a signed-out user to sign in for.
     */
    public String getLoginHint() {
        return TextUtils.isEmpty(mLoginHint) ? "登录后可同步购物车中的商品" : mLoginHint;
    }

    /**
     * Whether the cart's member card tip uses its old layout.
     */
    public static boolean useOldVipUi() {
        ConfigUtils config = ConfigManager.getInstance().getConfig(ConfigUtils.class);
        return config != null && config.mOldVipUi;
    }
}
