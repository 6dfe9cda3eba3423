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
    /** The real-name check page. */
    public static String getRealNameUrl() {
        return H5_HOST + "/realname/index.html";
    }

    /** The data secrecy agreement (数据保密协议). */
    public static String getSecretAgreementUrl() {
        return H5_HOST + "/protocol/secret_agreement.html";
    }

    /** The help and feedback page. */
    public static String getAdviceUrl() {
        return H5_HOST + "/help/index.html";
    }

    /** The legal notice shown from the about page. */
    public static String getLawUrl() {
        return H5_HOST + "/protocol/law.html";
    }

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
