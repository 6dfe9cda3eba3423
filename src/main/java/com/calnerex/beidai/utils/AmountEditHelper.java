/*
 * Sets a decimal number input type and adds a watcher that recolours the field after every edit.
 * The text turns red while the parsed amount is above max and goes back to the field's original
 * colour otherwise.
 */
package com.calnerex.beidai.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Makes an EditText an amount field: a decimal keyboard, and the text shown in red while it is
 * above max.
 */
public class AmountEditHelper {

    private static final int OVER_MAX_COLOR = Color.parseColor("#F21818");

    public static void bind(final EditText editText, final double max) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The colour is taken once at bind time, and it is what every edit at or below max
        // restores.
        final int normalColor = editText.getCurrentTextColor();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text such as "" or "." counts as 0. With max 500, "500"
                // keeps the normal colour and "500.01" turns red.
                double value;
                try {
                    value = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    value = 0;
                }
                editText.setTextColor(value > max ? OVER_MAX_COLOR : normalColor);
            }
        });
    }
}
