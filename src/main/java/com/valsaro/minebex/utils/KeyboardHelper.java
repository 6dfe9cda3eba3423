package com.valsaro.minebex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells how high the soft keyboard stands over the activity's content: the part of the content
 * view that the visible window frame leaves uncovered. The owner adds globalLayoutListener to
 * contentView's tree observer and removes it again.
 */
public class KeyboardHelper {

    public final View contentView;
    public OnHeightChangedListener heightListener;
    private int lastHeight = -1;

    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            contentView.getWindowVisibleDisplayFrame(visible);
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            int height = Math.max(0, location[1] + contentView.getHeight() - visible.bottom);
            if (height != lastHeight) {
                lastHeight = height;
                if (heightListener != null) {
                    heightListener.onHeightChanged(height);
                }
            }
        }
    };

    public KeyboardHelper(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
    }

    public interface OnHeightChangedListener {
        void onHeightChanged(int height);
    }
}
