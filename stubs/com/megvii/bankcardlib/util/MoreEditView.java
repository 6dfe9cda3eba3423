// Stand-in for the Face++ (megvii) bank card library: the field the read card number is edited in.
package com.megvii.bankcardlib.util;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A card number field that shows the digits in groups of four.
 */
public class MoreEditView extends EditText {

    public MoreEditView(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public MoreEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Shows the number, "6222020200112233" as "6222 0202 0011 2233".
     */
    public void setStr(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                text.append(' ');
            }
            text.append(digits.charAt(i));
        }
        setText(text);
    }

    /**
     * The number as edited, without the spaces.
     */
    public String getNumText() {
        return getText().toString().replaceAll("\\s", "");
    }
}
