/*
 * Turns a decimal integer string into "#" plus at least six lowercase hex digits, so "255" gives
 * "#0000ff"; unparsable input yields an empty string.
 */
package com.valsaro.minebex.hbhotplugui.color;

public class HexColorUtil {
    public static String toHexColor(String dec) {
        String hexColor = "";
        try {
            int color = Integer.parseInt(dec);
            hexColor = "#" + String.format("%06x", color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hexColor;
    }
}
