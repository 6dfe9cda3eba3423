/*
 * Launches an external login activity through an implicit intent, but only after the package
 * manager confirms that some activity can handle it. buildAuthIntent gives the availability check
 * and the real launch the same action and default category. startAuthLogin then adds extras that
 * identify the caller and reports whether the activity was started.
 */
package com.calnerex.beidai.login.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AuthLoginHelper {

    public static boolean startAuthLogin(Context context) {
        Intent intent = buildAuthIntent();
        if(canResolveIntent(context, intent)) {
            try {
                intent.putExtra("source_target", "com.calnerex.beidai.login");
                intent.putExtra("source_package", context.getPackageName());
                intent.putExtra("source_text", "");
                intent.putExtra("source", "beidai");
                // Resolution is checked again once the extras are set; any exception from the
                // checks or the launch is printed and the method returns false.
                if(canResolveIntent(context, intent)) {
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isAuthLoginAvailable(Context context) {
        Intent intent = buildAuthIntent();
        return canResolveIntent(context, intent);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY matches only activities that accept CATEGORY_DEFAULT, which is the
        // category the built intent carries.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    private static Intent buildAuthIntent() {
        Intent intent = new Intent("com.valsaro.minebex.AUTHLOGIN");
        intent.setPackage("");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }
}
