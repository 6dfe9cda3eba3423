package com.valsaro.minebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calnerex.beidai.util.UrlRouter;

/**
 * Opens the QR code scanner (through the hook the app installs at start) and then the address
 * the scanned code holds. The scanner answers the request code that the hook derives from this
 * launcher.
 */
public class QrCodeLauncher {

    /** Starts the scanner for a fragment or an activity; installed by AppCreateAction. */
    public static QrCodeLauncherHook hook;

    public interface QrCodeLauncherHook {
        void launch(Fragment fragment, Activity activity, Object caller);
    }

    private final Context context;

    public QrCodeLauncher(Context context) {
        this.context = context;
    }

    /**
     * Opens the scanner; false when no hook is installed or the context is no activity.
     */
    public boolean launch() {
        if (hook == null || !(context instanceof Activity)) {
            return false;
        }
        hook.launch(null, (Activity) context, this);
        return true;
    }

    /**
     * Takes the scanner's answer to this launcher (its "result" text) and opens it; false for
     * another request or an empty answer.
     */
    public boolean handleResult(int requestCode, Intent data) {
        if (requestCode != (hashCode() & 0xffff) || data == null) {
            return false;
        }
        String result = data.getStringExtra("result");
        return !TextUtils.isEmpty(result) && UrlRouter.open(context, result);
    }
}
