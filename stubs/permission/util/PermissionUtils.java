// Stand-in for the permission.util helper library: hands on to PermissionsDispatcher's PermissionUtils.
package permission.util;

import android.app.Activity;
import android.content.Context;

/**
 * Runtime permission checks, as permissions.dispatcher.PermissionUtils does them, and the app's
 * target SDK.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static boolean hasSelfPermissions(Context context, String... wanted) {
        return permissions.dispatcher.PermissionUtils.hasSelfPermissions(context, wanted);
    }

    public static boolean verifyPermissions(int... grantResults) {
        return permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... wanted) {
        return permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(activity, wanted);
    }
}
