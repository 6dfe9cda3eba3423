/*
 * Reads flexbox style properties from a Gson JsonObject and maps each to the int constant or float
 * that the Google flexbox library expects. The methods are independent and keep no state. A
 * missing key, or a keyword not listed in a switch, falls back to a fixed default rather than
 * failing. A value of the wrong JSON kind makes the Gson getter throw, since no method here
 * catches exceptions.
 */
package com.minebex.android.hbautumn.util;

import android.text.TextUtils;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.JsonObject;

public class FlexAttributes {

	public static int flexDirection(JsonObject obj) {
		String flexDirectionStr = "";
		// flex-direction takes precedence over flex-flow. flex-flow is used only when splitting on
		// single spaces gives exactly two parts, so "column wrap" gives column, while "column
		// wrap" with two spaces splits into three parts and is ignored.
		if (obj.has("flex-direction")) {
			flexDirectionStr = obj.get("flex-direction").getAsString();
		} else if (obj.has("flex-flow")) {
			String flexFlowStr = obj.get("flex-flow").getAsString();
			String[] values = flexFlowStr.split(" ");
			if (values != null && values.length == 2) {
				flexDirectionStr = values[0];
			}
		}

		int flexDirection;
		switch (flexDirectionStr) {
		// default shares the row case, so an empty or unknown value also yields ROW.
		default:
		case "row":
			flexDirection = FlexDirection.ROW;
			break;
		case "row-reverse":
			flexDirection = FlexDirection.ROW_REVERSE;
			break;
		case "column":
			flexDirection = FlexDirection.COLUMN;
			break;
		case "column-reverse":
			flexDirection = FlexDirection.COLUMN_REVERSE;
			break;
		}
		return flexDirection;
	}

	public static int flexWrap(JsonObject obj) {
		String flexWrapValue = "";
		// Same precedence as flexDirection, but the second part of a two-part flex-flow is taken,
		// so "row wrap-reverse" gives WRAP_REVERSE.
		if (obj.has("flex-wrap")) {
			flexWrapValue = obj.get("flex-wrap").getAsString();
		} else if (obj.has("flex-flow")) {
			String flexFlowStr = obj.get("flex-flow").getAsString();
			String[] values = flexFlowStr.split(" ");
			if (values != null && values.length == 2) {
				flexWrapValue = values[1];
			}
		}

		int flexWrap;
		switch (flexWrapValue) {
		case "nowrap":
		// A missing or unknown value falls into NOWRAP.
		default:
			flexWrap = FlexWrap.NOWRAP;
			break;
		case "wrap":
			flexWrap = FlexWrap.WRAP;
			break;
		case "wrap-reverse":
			flexWrap = FlexWrap.WRAP_REVERSE;
			break;
		}
		return flexWrap;
	}

	public static int justifyContent(JsonObject obj) {
		String justifyContentStr = "";
		if (obj.has("justify-content")) {
			justifyContentStr = obj.get("justify-content").getAsString();
		}

		int justifyContent;
		switch (justifyContentStr) {
		case "flex-start":
		// A missing or unknown justify-content falls back to FLEX_START.
		default:
			justifyContent = JustifyContent.FLEX_START;
			break;
		case "flex-end":
			justifyContent = JustifyContent.FLEX_END;
			break;
		case "center":
			justifyContent = JustifyContent.CENTER;
			break;
		case "space-between":
			justifyContent = JustifyContent.SPACE_BETWEEN;
			break;
		case "space-around":
			justifyContent = JustifyContent.SPACE_AROUND;
			break;
		}
		return justifyContent;
	}

	public static int alignItems(JsonObject obj) {
		String alignItemsStr = "";
		if (obj.has("align-items")) {
			alignItemsStr = obj.get("align-items").getAsString();
		}

		int alignItems;
		switch (alignItemsStr) {
		case "flex-start":
			alignItems = AlignItems.FLEX_START;
			break;
		case "flex-end":
			alignItems = AlignItems.FLEX_END;
			break;
		case "center":
			alignItems = AlignItems.CENTER;
			break;
		case "baseline":
			alignItems = AlignItems.BASELINE;
			break;
		// STRETCH is the fallback for a missing or unknown align-items.
		default:
		case "stretch":
			alignItems = AlignItems.STRETCH;
			break;
		}
		return alignItems;
	}

	public static int alignContent(JsonObject obj) {
		String alignContentStr = "";
		if (obj.has("align-content")) {
			alignContentStr = obj.get("align-content").getAsString();
		}

		int alignContent;
		switch (alignContentStr) {
		case "flex-start":
			alignContent = AlignContent.FLEX_START;
			break;
		case "flex-end":
			alignContent = AlignContent.FLEX_END;
			break;
		case "center":
			alignContent = AlignContent.CENTER;
			break;
		case "space-between":
			alignContent = AlignContent.SPACE_BETWEEN;
			break;
		case "space-around":
			alignContent = AlignContent.SPACE_AROUND;
			break;
		// STRETCH is also the fallback for a missing or unknown align-content.
		default:
		case "stretch":
			alignContent = AlignContent.STRETCH;
			break;
		}
		return alignContent;
	}

	public static int order(JsonObject obj) {
		// Order is 1 when the key is absent, and a value that is not an integer makes getAsInt
		// throw.
		int order = 1;
		if (obj.has("order")) {
			order = obj.get("order").getAsInt();
		}
		return order;
	}

	public static float flexGrow(JsonObject obj) {
		float flexGrow = 0;
		if (obj.has("flex-grow")) {
			flexGrow = obj.get("flex-grow").getAsFloat();
		} else if (obj.has("flex")) {
			String flexStr = obj.get("flex").getAsString();
			if (!TextUtils.isEmpty(flexStr)) {
				if ("auto".equals(flexStr)) {
					flexGrow = 1;
				} else if ("none".equals(flexStr)) {
					flexGrow = 0;
				} else if (flexStr.matches("\\d*\\.?\\d+")) {
					flexGrow = Float.parseFloat(flexStr);
				}
			}
		}
		return flexGrow;
	}

	public static float flexShrink(JsonObject obj) {
		// Shrink starts at 1, and of the flex shorthand only "none" changes it, to 0, so a numeric
		// flex such as "2" keeps 1.
		float flexShrink = 1;
		if (obj.has("flex-shrink")) {
			flexShrink = obj.get("flex-shrink").getAsFloat();
		} else if (obj.has("flex")) {
			String flexStr = obj.get("flex").getAsString();
			if (!TextUtils.isEmpty(flexStr)) {
				if ("auto".equals(flexStr)) {
					flexShrink = 1;
				} else if ("none".equals(flexStr)) {
					flexShrink = 0;
				}
			}
		}
		return flexShrink;
	}

	public static float flexBasis(JsonObject obj) {
		// -1 is returned when the key is absent, and a value with a unit such as "10px" makes
		// getAsFloat throw.
		float flexBasis = -1;
		if (obj.has("flex-basis")) {
			flexBasis = obj.get("flex-basis").getAsFloat();
		}
		return flexBasis;
	}

	public static int alignSelf(JsonObject obj) {
		String alignSelf = "";
		if (obj.has("align-self")) {
			alignSelf = obj.get("align-self").getAsString();
		}

		int alignSelfInt;
		switch (alignSelf) {
		case "auto":
		// A missing or unknown align-self maps to AUTO.
		default:
			alignSelfInt = AlignSelf.AUTO;
			break;
		case "flex-start":
			alignSelfInt = AlignSelf.FLEX_START;
			break;
		case "flex-end":
			alignSelfInt = AlignSelf.FLEX_END;
			break;
		case "center":
			alignSelfInt = AlignSelf.CENTER;
			break;
		case "baseline":
			alignSelfInt = AlignSelf.BASELINE;
			break;
		case "stretch":
			alignSelfInt = AlignSelf.STRETCH;
			break;
		}
		return alignSelfInt;
	}

}
