package com.valsaro.minebex.member.util;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.config.ConfigManager;

public class MemberConfig {

    @SerializedName("checkin_page_url")
    public String checkinPageUrl;
    @SerializedName("checkin_page_text")
    public String checkinPageText;
    @SerializedName("education_market_url")
    public String educationMarketUrl;
    @SerializedName("mine_ad_disable_autumn_v7101")
    public boolean disableAutumnAd;
    @SerializedName("bb_mine_edu_text")
    public String eduText;
    @SerializedName("bb_mine_edu_img")
    public String eduImage;

    public String getCheckinPageText() {
        return checkinPageText;
    }

    public String getCheckinPageUrl() {
        return checkinPageUrl;
    }

    /**
     * Falls back to the built-in URL when there is no ConfigManager, no MemberConfig, or an empty
     * configured value.
     */
    public static String getEducationMarketUrl() {
        String defaultUrl = "http://mp.shop.example/hms2_page_n/edu/mine.html?edu_type=1&beibeiapp_info={\"protocol\":\"bbeduapp\",\"target\":\"be/base/webview\",\"url\":\"http://edum.shop.example/edu_hybrid/sign_in.html\",\"source\":\"beibei\",\"detail\":\"cat\"}";
        if (ConfigManager.getInstance() != null && ConfigManager.getInstance().getConfig(MemberConfig.class) != null) {
            String url = ConfigManager.getInstance().getConfig(MemberConfig.class).educationMarketUrl;
            if (!TextUtils.isEmpty(url)) {
                return url;
            } else {
                return defaultUrl;
            }
        }
        return defaultUrl;
    }

    /**
     * Same fallback rule as getEducationMarketUrl, with a fixed default text.
     */
    public static String getEduText() {
        String defaultUrl = "听儿歌";
        if (ConfigManager.getInstance() != null && ConfigManager.getInstance().getConfig(MemberConfig.class) != null) {
            String text = ConfigManager.getInstance().getConfig(MemberConfig.class).eduText;
            if (!TextUtils.isEmpty(text)) {
                return text;
            } else {
                return defaultUrl;
            }
        }
        return defaultUrl;
    }

    /**
     * Same fallback rule; the default is an empty string rather than null.
     */
    public static String getEduImage() {
        String defaultImage = "";
        if (ConfigManager.getInstance() != null && ConfigManager.getInstance().getConfig(MemberConfig.class) != null) {
            String imageUrl = ConfigManager.getInstance().getConfig(MemberConfig.class).eduImage;
            if (!TextUtils.isEmpty(imageUrl)) {
                return imageUrl;
            } else {
                return defaultImage;
            }
        }
        return defaultImage;
    }

}
