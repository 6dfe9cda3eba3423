package com.valsaro.minebex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageLoader;

/**
 * Null-safe text setting for views filled from server data.
 */
public class TextViewUtils {

    /**
     * Shows text, or nothing when it is null; a null view is ignored.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /**
     * Shows text, or hides the view (keeping its room) when there is none.
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
        view.setText(text);
    }

    /**
     * Shows text, or removes the view when there is none.
     */
    public static void setTextOrGone(TextView view, CharSequence text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    /** Hears a tap on a text set by setClickableText. */
    public interface ClickCallback {
        void onClick();
    }

    /**
     * Shows text that callback hears taps on.
     */
    public static void setClickableText(TextView view, CharSequence text, final ClickCallback callback) {
        setText(view, text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
    }

    /**
     * Loads the picture at url into the view, or hides the view when there is none.
     */
    public static void loadImage(ImageView view, String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ImageLoader.with(context).load(url).into(view);
        }
    }
}
