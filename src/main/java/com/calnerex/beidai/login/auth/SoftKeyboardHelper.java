/*
 * Detects the soft keyboard opening and closing by watching global layout passes of the activity's
 * decor view. On each pass it compares the screen height with the bottom of the visible window
 * frame. Callers construct it with an activity, set a listener, then call startListening, and
 * stopListening to detach. The keyboardShown flag makes each show or hide transition report once,
 * even though layout passes repeat.
 */
package com.calnerex.beidai.login.auth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.valsaro.minebex.utils.DensityUtils;

/**
 * 软键盘助手
 */

public class SoftKeyboardHelper {

    private View rootView;
    private int keyboardThreshold;
    private KeyboardListener listener;
    /**
     * Last state reported to the listener; starting false means the first pass over the threshold
     * reports a show.
     */
    private boolean keyboardShown = false;

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            // Example: a 1920px screen with the visible frame ending at 1100px gives 820, above
            // the 70dp threshold (210px at density 3), so the keyboard counts as shown.
            int heightDiff = rootView.getContext().getResources().getDisplayMetrics().heightPixels - rect.bottom;
            if (heightDiff >= keyboardThreshold) {
                // With no listener set, the flag stays unchanged, so a listener attached later
                // still receives the pending transition.
                if (listener != null && !keyboardShown) {
                    listener.onKeyboardShown(heightDiff);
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

    public SoftKeyboardHelper(Activity activity) {
        this.rootView = activity.getWindow().getDecorView();
        // 以 70dp 为阈值标准
        keyboardThreshold = DensityUtils.dp2px(activity, 70.0F);
    }

    public void startListening() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stopListening() {
        // removeOnGlobalLayoutListener exists from API 16; older devices need the earlier method
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from, so it returns
        // quietly.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * 软键盘监听器
     */
    public interface KeyboardListener {
        void onKeyboardShown(int keyBoardHeight);

        void onKeyboardHidden();
    }
}
