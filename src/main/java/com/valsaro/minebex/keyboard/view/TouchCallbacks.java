package com.valsaro.minebex.keyboard.view;

import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Callbacks of the keypad's fields.
 */
public class TouchCallbacks {

    /** A field was touched and opened the keypad. */
    public interface OnEditTextTouchListener {
        void onEditTextTouch(EditText editText, MotionEvent event);
    }
}
