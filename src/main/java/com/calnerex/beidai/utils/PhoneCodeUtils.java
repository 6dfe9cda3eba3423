package com.calnerex.beidai.utils;

import com.calnerex.beidai.config.ApiUrls;

/**
 * Texts of the SMS code dialogs.
 */
public class PhoneCodeUtils {

    /**
     * The hint under the code boxes.
     */
    public static String getHint() {
        return ApiUrls.getSmsCodeTip();
    }
}
