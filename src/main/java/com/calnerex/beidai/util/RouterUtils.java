package com.calnerex.beidai.util;

import android.content.Context;

/**
 * Opens a target named by a coupon or a dialog; see UrlRouter for the kinds of target.
 */
public class RouterUtils {

    public static boolean open(Context context, String target) {
        return UrlRouter.open(context, target);
    }
}
