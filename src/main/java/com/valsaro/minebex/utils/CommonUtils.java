package com.valsaro.minebex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The clipboard and price text.
 */
public class CommonUtils {

    public static void copyToClipboard(Context context, String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /** An amount counted in units of 1/perYuan yuan, as yuan with two decimals. */
    public static String formatPrice(int amount, int perYuan) {
        return DensityUtils.formatPrice(amount, perYuan);
    }
}
