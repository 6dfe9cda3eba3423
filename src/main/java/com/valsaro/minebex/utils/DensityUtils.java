package com.valsaro.minebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.valsaro.minebex.MinebexApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Screen measures, dp to pixel conversion, and small number and text helpers shared by the
 * screens.
 */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = MinebexApp.getApplication();
        }
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    private static int toPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /** dp to pixels on the app's screen. */
    public static int dip2px(float dp) {
        return toPx(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return toPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return toPx(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return toPx(null, dp);
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * The power of two to shrink a bitmap of the decoded bounds by so that it still covers
     * reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The longer side of the screen, in pixels. */
    public static int getScreenLength(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * The name of the process this code runs in (the package name for the main process).
     */
    public static String getProcessName(Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    /**
     * The number in a text, or 0 when the text is empty or not a whole number ("12" gives 12,
     * " 7 " gives 7, "1.5" and "abc" give 0).
     */
    public static int parseInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An amount in fen as yuan with two decimals: 12345 gives "123.45", 1000 gives "10.00",
     * -5 gives "-0.05".
     */
    public static String formatPrice(int fen) {
        long value = Math.abs((long) fen);
        String text = (value / 100) + "." + String.format(Locale.US, "%02d", value % 100);
        return fen < 0 ? "-" + text : text;
    }

    /**
     * The tag FragmentPagerAdapter gives the page fragment at index in the pager viewId.
     */
    public static String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    public static String getFragmentTag(int viewId, long index) {
        return makeFragmentName(viewId, index);
    }

    /** A time in seconds as a day: 2024.05.01. */
    public static String formatDate(long seconds) {
        return new java.text.SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new java.util.Date(seconds * 1000));
    }

    /** A time in seconds as a day and minute: 2024.05.01 13:45. */
    public static String formatTime(long seconds) {
        return new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).format(new java.util.Date(seconds * 1000));
    }

    /** Opens a link the way the app's router does (app addresses and web pages). */
    public static void jumpTo(String link, Context context) {
        com.minebex.android.hbrouter.HBRouter.open(context, link);
    }

    /**
     * The image at uri (content, file or a plain path) decoded at most about maxWidth x
     * maxHeight pixels, or null when it is no image.
     */
    public static Bitmap decodeBitmap(Context context, String uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(context, uri, options);
    }

    private static Bitmap decode(Context context, String uri, BitmapFactory.Options options) throws IOException {
        Uri parsed = Uri.parse(uri);
        if (parsed.getScheme() == null) {
            return BitmapFactory.decodeFile(uri, options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(parsed)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * The view of the screen with the id; null when it has none.
     */
    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The view with the id under root, as the type the caller expects; null when it has none.
     */
    public static <T extends android.view.View> T findView(android.view.View root, int id) {
        return findViewById(root, id);
    }

    /**
     * The view with the id under root, as the type the caller expects.
     */
    public static <T extends android.view.View> T findViewById(android.view.View root, int id) {
        return ViewUtils.findView(root, id);
    }

    /** The view as drawn now, as a picture; null when there is no view or it has no size. */
    public static Bitmap captureView(Context context, View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** An amount counted in units of 1/perYuan yuan, as yuan with two decimals. */
    public static String formatPrice(int amount, int perYuan) {
        return formatPrice((int) ((long) amount * 100 / perYuan));
    }

    /**
     * The base of the view tag keys a list keeps its row holders under, one per kind of row; tag
     * keys must be application resource ids.
     */
    public static int getDensityOffset(Context context) {
        return com.valsaro.minebex.base.R.id.tag_row_holder;
    }

    /** The tag key a row's holder key is kept under. */
    public static int getTagKey() {
        return com.valsaro.minebex.base.R.id.tag_row_key;
    }
}
