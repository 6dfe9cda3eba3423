/*
 * LinearLayout that passes every size change on to one optional SizeChangedListener after the
 * framework's own handling. setListener replaces any earlier listener, and passing null turns
 * forwarding off.
 */
package com.valsaro.minebex.message.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout大小改变回调
 */
public class ResizeLayout extends LinearLayout {

    private SizeChangedListener listener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The null check lets the layout work without a listener.
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public void setListener(SizeChangedListener listener) {
        this.listener = listener;
    }
}
