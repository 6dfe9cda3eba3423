/*
 * Expands a shorthand string of up to four box-side values into exactly four entries and converts
 * those entries to pixels. splitValues calls fillFourValues with an empty default array. toPixels
 * passes each resulting entry to FormulaEvaluator.evaluatePixels.
 */
package com.minebex.android.hbautumn.util;

import android.content.Context;
import android.text.TextUtils;

public class BoxShorthandParser {

	/**
	 * One piece is copied into all four slots, two pieces give [a, b, a, b], three give [a, b, c,
	 * b], and four or more keep only the first four. When values is null or empty, the caller's
	 * defaultValue is returned as is.
	 */
	public static String[] fillFourValues(String values, String[] defaultValue) {
		if (!TextUtils.isEmpty(values)) {
			String[] valuesArray = values.split("");
			if (valuesArray != null && valuesArray.length != 0) {
				defaultValue = new String[4];
				if (valuesArray.length == 1) {
					defaultValue[0] = valuesArray[0];
					defaultValue[1] = valuesArray[0];
					defaultValue[2] = valuesArray[0];
					defaultValue[3] = valuesArray[0];
				} else if (valuesArray.length == 2) {
					defaultValue[0] = valuesArray[0];
					defaultValue[1] = valuesArray[1];
					defaultValue[2] = valuesArray[0];
					defaultValue[3] = valuesArray[1];
				} else if (valuesArray.length == 3) {
					defaultValue[0] = valuesArray[0];
					defaultValue[1] = valuesArray[1];
					defaultValue[2] = valuesArray[2];
					defaultValue[3] = valuesArray[1];
				} else {
					defaultValue[0] = valuesArray[0];
					defaultValue[1] = valuesArray[1];
					defaultValue[2] = valuesArray[2];
					defaultValue[3] = valuesArray[3];
				}
			}
		}
		return defaultValue;
	}

	public static String[] splitValues(String values) {
		return fillFourValues(values, new String[]{});
	}

	public static float[] toPixels(String sourceValues, Context context) {
		String[] values = splitValues(sourceValues);
		float[] pixels = new float[4];
		// With the empty default from splitValues, the loop runs zero times, so empty input yields
		// {0, 0, 0, 0}.
		for (int i = 0; i < values.length && i < 4; i++) {
			pixels[i] = FormulaEvaluator.evaluatePixels(context, values[i]);
		}
		return pixels;
	}

}
