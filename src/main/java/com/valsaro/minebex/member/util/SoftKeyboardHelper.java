package com.valsaro.minebex.member.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.valsaro.minebex.utils.DensityUtils;

/**
 * Detects the soft keyboard by how much of the screen the visible window frame leaves uncovered.
 */
public class SoftKeyboardHelper {

    /**
     * Set to null, no callbacks fire and the shown/hidden state is not tracked.
     */
    private OnKeyboardListener listener;
    private boolean keyboardShown = false;

    public interface OnKeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private View rootView;
    private int keyboardThreshold;

    public SoftKeyboardHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        // At least 70dp must be hidden to count as a keyboard; smaller gaps count as hidden.
        keyboardThreshold = DensityUtils.dip2px(activity, 70.0F);
    }

    /**
     * The listener stays registered until detach is called.
     */
    public void attach() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void detach() {
        // removeOnGlobalLayoutListener exists from API 16; older versions only have the old name.
        if (Build.VERSION.SDK_INT >= 16) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            DisplayMetrics metrics = rootView.getContext().getResources().getDisplayMetrics();
            // E.g. a 1920px screen with a visible frame bottom of 1100 gives 820px hidden.
            int hiddenHeight = metrics.heightPixels - r.bottom;
            if (hiddenHeight >= keyboardThreshold) {
                // Fires only on a change of state, not on every layout pass.
                if (listener != null && !keyboardShown) {
                    listener.onKeyboardShown(hiddenHeight);
                    keyboardShown = true;
                }
            } else {
                if (listener != null && keyboardShown) {
                    listener.onKeyboardHidden();
                    keyboardShown = false;
                }
            }
        }
    };

    public void setListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    public static void hideKeyboard(Activity cxt) {
        if (cxt != null && cxt.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(cxt.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
