/*
 * Every public entry point ends in the private show(text, duration), reaching it through showRes
 * when given a resource id. All toast work is done on the main thread through runOnMain. The
 * single static sToast is read and written only inside those main-thread runnables. It holds the
 * toast on screen, so the next show or cancel can hide it.
 */
package com.valsaro.minebex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.valsaro.minebex.MinebexApp;

/**
 * Shows short messages as toasts on the application context, one at a time: a new message
 * replaces the one on screen. Callable from any thread; empty messages are not shown.
 */
public class ToastUtils {

    private static Toast sToast;

    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showRes(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    public static void showText(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * Hides the toast on screen, if any.
     */
    public static void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }

    private static void showRes(int resId, int duration) {
        Context context = MinebexApp.getApplication();
        // A zero id is never a valid resource, so it is dropped before getString, which would
        // throw for it.
        if (context == null || resId == 0) {
            return;
        }
        show(context.getString(resId), duration);
    }

    private static void show(final CharSequence text, final int duration) {
        // The empty check runs on the calling thread, so nothing is posted for an empty message.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = MinebexApp.getApplication();
                if (context == null) {
                    return;
                }
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(context, text, duration);
                sToast.show();
            }
        });
    }

    private static void runOnMain(Runnable action) {
        // On the main thread the action runs at once, so calls made there act in order. From other
        // threads it is posted, and it runs after work already queued on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
