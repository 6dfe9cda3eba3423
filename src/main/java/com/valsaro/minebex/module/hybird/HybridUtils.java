package com.valsaro.minebex.module.hybird;

import android.content.Context;

/**
 * What the web pages hand the screens.
 */
public class HybridUtils {

    /**
     * The user id of the euid a page gives. The pages' encoding of user ids is their server's
     * and cannot be had here: a plain numeric id is taken as it is, anything else gives none.
     */
    public static String decodeUid(String euid, Context context) {
        return euid != null && euid.matches("\\d+") ? euid : null;
    }
}
