package com.valsaro.minebex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valsaro.minebex.MinebexApp;

/**
 * Builds implicit intents that open the app's own pages by address.
 */
public class IntentUtils {

    /**
     * A VIEW intent for the address (none when it is empty), limited to this app's package.
     */
    public static Intent buildIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(uri)) {
            intent.setData(Uri.parse(uri));
        }
        Context context = MinebexApp.getApplication();
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }
}
