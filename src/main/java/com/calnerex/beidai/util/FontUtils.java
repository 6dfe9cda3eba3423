package com.calnerex.beidai.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

/**
 * The typeface for amounts and other figures: the app's number font from assets/fonts/number.ttf
 * when the app ships it, else the bold system font. Loaded once.
 */
public class FontUtils {

    private static final String NUMBER_FONT = "fonts/number.ttf";
    private static Typeface sTypeface;

    public static synchronized Typeface getTypeface(Context context) {
        if (sTypeface == null) {
            sTypeface = load(context);
        }
        return sTypeface;
    }

    private static Typeface load(Context context) {
        if (context != null && hasAsset(context, NUMBER_FONT)) {
            try {
                return Typeface.createFromAsset(context.getApplicationContext().getAssets(), NUMBER_FONT);
            } catch (RuntimeException e) {
                return Typeface.DEFAULT_BOLD;
            }
        }
        return Typeface.DEFAULT_BOLD;
    }

    private static boolean hasAsset(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing was read
                }
            }
        }
    }
}
