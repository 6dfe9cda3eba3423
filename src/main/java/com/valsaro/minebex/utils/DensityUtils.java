package com.valsaro.minebex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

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

    public static int dp2px(float dp) {
        return toPx(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return toPx(null, dp);
    }

    /**
     * The largest power of two that, as the decoder's sample size, keeps the image at least the
     * given width and height.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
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
}
