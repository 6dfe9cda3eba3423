/*
 * Maps the "gravity" string of a style JsonObject to an android.view.Gravity value, accepting
 * single sides, centering keywords and corner pairs in either order, with TOP | START for anything
 * absent or unlisted.
 */
package com.minebex.android.hbautumn.util;

import android.view.Gravity;

import com.google.gson.JsonObject;

public class GravityParser {

	public static int gravity(JsonObject obj) {
		String gravityStr = "";
		if (obj.has("gravity")) {
			gravityStr = obj.get("gravity").getAsString();
		}

		int gravity;
		// Only these exact spellings match, so case and spacing matter: "Left" or "center|left"
		// gets the default.
		switch (gravityStr) {
		case "left":
			gravity = Gravity.LEFT;
			break;
		case "right":
			gravity = Gravity.RIGHT;
			break;
		case "top":
			gravity = Gravity.TOP;
			break;
		case "bottom":
			gravity = Gravity.BOTTOM;
			break;
		case "center":
			gravity = Gravity.CENTER;
			break;
		case "center_vertical":
			gravity = Gravity.CENTER_VERTICAL;
			break;
		case "center_horizontal":
			gravity = Gravity.CENTER_HORIZONTAL;
			break;
		case "left|bottom":
		case "bottom|left":
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case "right|bottom":
		case "bottom|right":
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case "left|top":
		case "top|left":
			gravity = Gravity.TOP | Gravity.LEFT;;
			break;
		case "right|top":
		case "top|right":
			gravity = Gravity.TOP | Gravity.RIGHT;;
			break;
		default:
			gravity = Gravity.TOP | Gravity.START;
			break;
		}

		return gravity;
	}

}
