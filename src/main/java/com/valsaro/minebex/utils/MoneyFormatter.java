package com.valsaro.minebex.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats money texts that come from the server.
 */
public class MoneyFormatter {

    /**
     * A numeric text rounded to decimals places ("5000.00" with 0 gives "5000"), between prefix
     * and suffix when they are given. Text that is not a number is returned as it is.
     */
    public static String format(String text, int decimals, String prefix, String suffix) {
        if (text == null) {
            return "";
        }
        String body;
        try {
            body = new BigDecimal(text.trim().replace(",", ""))
                    .setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return text;
        }
        return (prefix == null ? "" : prefix) + body + (suffix == null ? "" : suffix);
    }
}
