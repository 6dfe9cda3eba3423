/*
 * A text field with a fixed length. The constructor reads that length, caps input at it with a
 * LengthFilter, and watches the text. Each time the text reaches exactly that length, the
 * registered listener gets it.
 */
package com.valsaro.minebex.paypwd.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field of an SMS code: digits up to its maximum length (6 unless android:maxLength says
 * otherwise); the listener gets the code once that many are typed.
 */
public class PinEntryEditText extends EditText {

    private static final int DEFAULT_LENGTH = 6;
    private OnPinEnteredListener listener;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The value is read from android:maxLength in the layout attributes. It is 6 when there
        // are no attributes or the attribute is absent.
        final int length = attrs == null ? DEFAULT_LENGTH
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", DEFAULT_LENGTH);
        // setFilters replaces the whole filter array, so the text can never grow past length.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With length 6, typing the sixth character fires the listener. Deleting one
                // character and typing again fires it once more. Nothing fires while the listener
                // is null.
                if (s.length() == length && listener != null) {
                    listener.onPinEntered(s);
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }
}
