package com.calnerex.beidai.config;

import com.calnerex.beidai.R;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.module.hybird.HybridCache;

/**
 * The Beidai web pages the app links to, the slogan shown under its logo and the fixed texts of
 * the loan pages.
 */
public class ApiUrls {

    /** Where the Beidai web pages are served. */
    public static final String H5_HOST = "http://finance.example";

    public static String getSlogan() {
        return AppContextHolder.get().getString(R.string.beidai_slogan_text);
    }

    /**
     * The Beidai user agreement (贝贷使用协议).
     */
    public static String getProtocolUrl() {
        return H5_HOST + "/protocol/user_agreement.html";
    }

    /**
     * The earn page (赚钱), on the host the app's pages are pointed at (see HybridCache).
     */
    public static String getEarnUrl() {
        return HybridCache.resolveUrl(H5_HOST + "/earn.html");
    }

    /**
     * Who provides the loan; the apply check's support_label replaces it when the server sends one.
     */
    public static String getSupportDetail() {
        return "本服务由持牌金融机构提供";
    }

    /**
     * The hint under the SMS code boxes.
     */
    public static String getSmsCodeTip() {
        return "验证码已发送至您的手机，5分钟内有效";
    }
}
