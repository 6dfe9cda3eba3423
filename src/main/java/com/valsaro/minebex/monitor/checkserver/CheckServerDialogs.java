package com.valsaro.minebex.monitor.checkserver;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The server check's dialogs.
 */
public class CheckServerDialogs {

    /**
     * The server is back: the recover dialog, whose button runs listener.
     */
    public static void showDialog(Context context, DialogInterface.OnClickListener listener) {
        CheckServerLauncher.showRecoverDialog(context, listener);
    }
}
