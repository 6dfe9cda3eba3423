package com.calnerex.beidai.config;

import com.calnerex.beidai.R;
import com.valsaro.minebex.AppContextHolder;

/**
 * The Beidai web pages the app links to, and the slogan shown under its logo.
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
}
