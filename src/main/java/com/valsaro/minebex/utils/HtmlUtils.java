package com.valsaro.minebex.utils;

import android.text.Html;
import android.text.Spanned;

/**
 * Text with HTML markup, as styled text; no text gives an empty one.
 */
public class HtmlUtils {

    public static Spanned fromHtml(String source, int flags, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        return Html.fromHtml(source == null ? "" : source, flags, imageGetter, tagHandler);
    }
}
