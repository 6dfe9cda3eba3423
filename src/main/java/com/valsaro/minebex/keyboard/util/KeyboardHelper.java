package com.valsaro.minebex.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Puts the system keyboard away while the app's own keypad is in use.
 */
public class KeyboardHelper {

    public static void hideSystemKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
