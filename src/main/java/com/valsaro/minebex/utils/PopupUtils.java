/*
 * Hands the anchor and offsets straight to PopupWindow.showAsDropDown, which places the popup
 * below the anchor, shifted by them.
 */
package com.valsaro.minebex.utils;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a popup under its anchor.
 */
public class PopupUtils {

    public static void showAsDropDown(Activity activity, PopupWindow popup, View anchor, int xOffset, int yOffset) {
        popup.showAsDropDown(anchor, xOffset, yOffset);
    }
}
