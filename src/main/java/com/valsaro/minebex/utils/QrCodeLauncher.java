package com.valsaro.minebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.minebex.android.hbrouter.HBRouter;

/**
 * Opens the QR code scanner that the app's start installs as the hook, and opens what it scanned.
 * The scanner answers to the request code the hook gives it: the low 16 bits of this launcher's
 * hash code.
 */
public class QrCodeLauncher {

    public interface QrCodeLauncherHook {
        void launch(Fragment fragment, Activity activity, Object caller);
    }

    public static QrCodeLauncherHook hook;

    private final Context context;

    public QrCodeLauncher(Context context) {
        this.context = context;
    }

    /**
     * Starts the scanner; nothing happens while no scanner is installed.
     */
    public void launch() {
        if (hook != null && context instanceof Activity) {
            hook.launch(null, (Activity) context, this);
        }
    }

    /**
     * True when the result is the scanner's answer to this launcher; its text is then opened.
     */
    public boolean handleResult(int requestCode, Intent data) {
        if (requestCode != (hashCode() & 0xffff)) {
            return false;
        }
        String text = data == null ? null : data.getStringExtra("result");
        if (!TextUtils.isEmpty(text)) {
            HBRouter.open(context, text);
        }
        return true;
    }
}
