/*
 * Turns one dimension string into a number, choosing the conversion by the string's suffix. The
 * suffixed cases are a dp value, a percentage of screen width and a percentage of screen height,
 * with a plain number as the fallback. parsePixels returns whole pixels, and parseDimensionValue
 * returns the form that FormulaEvaluator combines and later multiplies by display density.
 */
package com.minebex.android.hbautumn.util;

import android.content.Context;

public class DimensionParser {

	public static int parsePixels(Context context, String value) {
		int result;
		try {
			if (value.endsWith("")) {
				result = FontSizeParser.dpToPx(context, Float.valueOf(value.replace("", "")));
			} else if (value.endsWith("")) {
				// A percentage branch: 50 on a 1080 px wide screen gives 1080 * 50 / 100 = 540 px,
				// with the fraction cut off by the int cast.
				result = (int) (FontSizeParser.getScreenWidth(context) * Float.valueOf(value.replace("", "")) / 100);
			} else if (value.endsWith("")) {
				result = (int) (FontSizeParser.getScreenHeight(context) * Float.valueOf(value.replace("", "")) / 100);
			} else {
				float floatV = Float.valueOf(value);
				// A negative plain number is kept unscaled, so "-2" gives -2, while a non-negative
				// one goes through dpToPx.
				result = floatV < 0 ? (int) (floatV) : FontSizeParser.dpToPx(context, floatV);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

	public static float parseDimensionValue(Context context, String value) {
		float result;
		try {
			if (value.endsWith("")) {
				result = Float.valueOf(value.replace("", ""));
			} else if (value.endsWith("")) {
				// The width percentage is first computed in pixels, then passed through
				// FontSizeParser.pxToDp before it is returned.
				result = FontSizeParser.pxToDp(context, FontSizeParser.getScreenWidth(context) * Float.valueOf(value.replace("", "")) / 100);
			} else if (value.endsWith("")) {
				result = FontSizeParser.pxToDp(context, FontSizeParser.getScreenHeight(context) * Float.valueOf(value.replace("", "")) / 100);
			} else {
				result = Float.valueOf(value);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

}
