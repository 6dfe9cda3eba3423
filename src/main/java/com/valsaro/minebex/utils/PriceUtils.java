package com.valsaro.minebex.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Prices as the cart shows them.
 */
public class PriceUtils {

    /**
     * The price in fen as yuan after the symbol, the symbol drawn at symbolSizeDp: 1250 gives
     * "￥12.50".
     */
    public static CharSequence format(String symbol, int fen, float symbolSizeDp) {
        SpannableString text = new SpannableString(symbol + DensityUtils.formatPrice(fen));
        text.setSpan(new AbsoluteSizeSpan((int) symbolSizeDp, true), 0, symbol.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
