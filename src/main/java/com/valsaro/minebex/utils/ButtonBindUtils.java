/*
 * Shows a button with text and forwards its taps, or hides it when the text is null or empty.
 */
package com.valsaro.minebex.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

/**
 * Shows a button with the server's text, or hides it when there is none.
 */
public class ButtonBindUtils {

    public interface OnButtonClickListener {
        void onClick();
    }

    public static void bind(Button button, String text, final OnButtonClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        // Set VISIBLE explicitly, since an earlier bind with empty text may have left this button
        // GONE.
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the button shown but doing nothing on tap.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }
}
