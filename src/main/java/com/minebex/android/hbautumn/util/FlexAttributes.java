package com.minebex.android.hbautumn.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;

public class FlexAttributes {

	public static int flexDirection(JsonObject obj) {
		String flexDirectionStr = "";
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
		default:
		case "row":
			flexDirection = 0;
			break;
		case "row-reverse":
			flexDirection = 1;
			break;
		case "column":
			flexDirection = 2;
			break;
		case "column-reverse":
			flexDirection = 3;
			break;
		}
		return flexDirection;
	}

	public static int flexWrap(JsonObject obj) {
		String flexWrapValue = "";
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
		default:
			flexWrap = 0;
			break;
		case "wrap":
			flexWrap = 1;
			break;
		case "wrap-reverse":
			flexWrap = 2;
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
		default:
			justifyContent = 0;
			break;
		case "flex-end":
			justifyContent = 1;
			break;
		case "center":
			justifyContent = 2;
			break;
		case "space-between":
			justifyContent = 3;
			break;
		case "space-around":
			justifyContent = 4;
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
			alignItems = 0;
			break;
		case "flex-end":
			alignItems = 1;
			break;
		case "center":
			alignItems = 2;
			break;
		case "baseline":
			alignItems = 3;
			break;
		default:
		case "stretch":
			alignItems = 4;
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
			alignContent = 0;
			break;
		case "flex-end":
			alignContent = 1;
			break;
		case "center":
			alignContent = 2;
			break;
		case "space-between":
			alignContent = 3;
			break;
		case "space-around":
			alignContent = 4;
			break;
		default:
		case "stretch":
			alignContent = 5;
			break;
		}
		return alignContent;
	}

	public static int order(JsonObject obj) {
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
				}
			}
		}
		return flexGrow;
	}

	public static float flexShrink(JsonObject obj) {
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
		default:
			alignSelfInt = -1;
			break;
		case "flex-start":
			alignSelfInt = 0;
			break;
		case "flex-end":
			alignSelfInt = 1;
			break;
		case "center":
			alignSelfInt = 2;
			break;
		case "baseline":
			alignSelfInt = 3;
			break;
		case "stretch":
			alignSelfInt = 4;
			break;
		}
		return alignSelfInt;
	}

}
