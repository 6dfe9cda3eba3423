/*
 * Hands a touch to a ClickableSpan only when it lands on one: on down the span's text is selected,
 * on up its onClick runs, and a touch on plain text clears the selection and returns false so the
 * TextView treats the event normally. All callers share one lazily created instance.
 */
package com.valsaro.minebex.views;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只在触点落在 ClickableSpan 上时才处理事件的 LinkMovementMethod
 */
public class ClickableSpanMovementMethod extends LinkMovementMethod {

    private static ClickableSpanMovementMethod instance;
    private static boolean handled = false;

    /**
     * The instance is created on the first call and the same object is returned on every later
     * call.
     */
    public static ClickableSpanMovementMethod sharedInstance() {
        if (null == instance) {
            instance = new ClickableSpanMovementMethod();
        }

        return instance;
    }

    @Override
    public synchronized boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll; a touch at y 120 with top padding 20 and scrollY 300 maps to layout y 400.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // An empty range at the touched offset finds the spans that cover that character; when
            // several overlap, only the first is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);

                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }

                handled = true;
                return true;

            } else {
                Selection.removeSelection(buffer);
            }

        }

        // Move, cancel and other actions skip the span lookup and fall through to here.
        handled = false;
        return false;
    }
}
