/*
 * Gives ColorTextView its tag text size: 10sp turned into pixels once, for the context's display.
 */
package com.valsaro.minebex.utils;

import android.content.Context;
import android.util.TypedValue;

import library.colortextview.view.ColorTextView;

/**
 * How a product title's tags are drawn: their text at 10sp.
 */
public class ColorTextConfig implements ColorTextView.TagConfig {

    private final int tagTextSizePx;

    public ColorTextConfig(Context context) {
        // Scaled by the display's font scale; the cast truncates, so a scaledDensity of 2.75 gives
        // 27.5, stored as 27.
        tagTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int tagTextSizePx() {
        return tagTextSizePx;
    }
}
