package com.valsaro.minebex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user that a permission the feature needs was not granted, with the text of messageRes.
 */
public class PermissionToast {

    public static void show(Context context, int messageRes) {
        if (context == null) {
            return;
        }
        show(context, messageRes, true);
    }

    public static void show(Context context, int messageRes, boolean longDuration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), messageRes,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
