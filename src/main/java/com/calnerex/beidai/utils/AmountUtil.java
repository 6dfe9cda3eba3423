package com.calnerex.beidai.utils;

/**
 * Reads amounts and counts from what the user typed or a label shows: grouping commas are
 * ignored and the number at the start is taken ("6期" gives 6, "5,000.50" gives 5000.5); text
 * without a number gives 0.
 */
public class AmountUtil {

    private static String leadingNumber(String text, boolean decimals) {
        if (text == null) {
            return "";
        }
        String s = text.trim().replace(",", "");
        StringBuilder out = new StringBuilder();
        boolean dot = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                out.append(c);
            } else if (c == '-' && i == 0) {
                out.append(c);
            } else if (c == '.' && decimals && !dot) {
                dot = true;
                out.append(c);
            } else {
                break;
            }
        }
        return out.toString();
    }

    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(leadingNumber(text, true));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The whole part: "5000.9" gives 5000.
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(leadingNumber(text, false));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(String text) {
        long value = parseLong(text);
        return value > Integer.MAX_VALUE || value < Integer.MIN_VALUE ? 0 : (int) value;
    }
}
