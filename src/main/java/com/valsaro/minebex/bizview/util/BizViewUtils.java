/*
 * Binds optional content to views: each method hides its view when the value is null or empty and
 * shows it otherwise, and loadImage starts an ImageLoader request only for a non-empty url.
 */
package com.valsaro.minebex.bizview.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageLoader;

/**
 * Shows a block's texts and images, hiding those it has none for.
 */
public final class BizViewUtils {

    public static void loadImage(ImageView view, String url, Context context) {
        view.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.with(context).load(url).into(view);
        }
    }

    public static void bindText(TextView view, String text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // setText runs even when the view is hidden, so a reused view never keeps an earlier text.
        view.setText(text);
    }
}
