package com.valsaro.minebex.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Binds a cell's rich titles to their views, hiding a view that has nothing to show.
 */
public class ViewBindUtils {

    /**
     * The title as rich (HTML) text.
     */
    public static void bindTitle(TextView view, String title) {
        if (TextUtils.isEmpty(title)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(HtmlUtils.fromHtml(title, 0, null, null));
        }
    }
}
