/*
 * Shows a code as a horizontal, centered row of fixed-size boxes whose text mirrors an internal
 * buffer. setText appends to the buffer up to the box count, and removeLast drops the buffer's
 * last character. Both end in refresh, which redraws every box from the buffer, so the boxes never
 * hold text of their own.
 */
package com.calnerex.beidai.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of boxes, one per character of a verification code, filled as the user types.
 */
public class CodeInputView extends LinearLayout {

    /**
     * The largest number of characters the buffer accepts; a zero or negative value gives no boxes
     * and keeps the buffer empty.
     */
    private final int length;
    private final StringBuilder code = new StringBuilder();
    private final TextView[] boxes;

    public CodeInputView(Context context, int length) {
        super(context);
        this.length = length;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Clamped so a negative length gives an empty array instead of throwing.
        boxes = new TextView[Math.max(length, 0)];
        // Each box is 40 by 40 dp with a 4 dp margin on every side, so neighbouring boxes sit 8 dp
        // apart.
        int size = dp(40);
        int gap = dp(4);
        for (int i = 0; i < boxes.length; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(0xFF333333);
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(0xFFFFFFFF);
            frame.setStroke(dp(1), 0xFFCCCCCC);
            frame.setCornerRadius(dp(4));
            box.setBackground(frame);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(gap, gap, gap, gap);
            addView(box, params);
            boxes[i] = box;
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Appends the typed characters; what does not fit in the boxes is dropped.
     */
    public void setText(String text) {
        if (text == null) {
            return;
        }
        // Stops at whichever runs out first: with 6 boxes, 4 already filled and "123" passed, only
        // "12" is added.
        for (int i = 0; i < text.length() && code.length() < length; i++) {
            code.append(text.charAt(i));
        }
        refresh();
    }

    /**
     * Redraws only when something was removed; an empty buffer is left as it is.
     */
    public void removeLast() {
        if (code.length() > 0) {
            code.deleteCharAt(code.length() - 1);
            refresh();
        }
    }

    /**
     * The characters typed so far.
     */
    public String getCode() {
        return code.toString();
    }

    private void refresh() {
        for (int i = 0; i < boxes.length; i++) {
            // Boxes past the buffer's end are blanked, which is how removed characters disappear.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
    }
}
