/*
 * Tracks whether the soft keyboard is up over an activity's content view. startListening installs
 * one of two detectors by SDK level, and both feed update. update keeps the shown flag and calls
 * the listener only when that state flips. stopListening removes the same detector,
 * isKeyboardShown reads the flag, and hideKeyboard is a separate static helper.
 */
package com.calnerex.beidai.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

/**
 * Watches an activity's soft keyboard and tells its listener when the keyboard comes up or goes
 * away. From Android 11 on it reads the IME insets the window gets; before that it compares the
 * visible part of the window with the window's height.
 */
public class KeyboardUtil {

    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

    private final Activity activity;
    private final View content;
    private KeyboardListener listener;
    private boolean listening;
    private boolean shown;

    /**
     * Runs on each layout pass. For example, with a 1920-pixel root whose visible frame ends at
     * 1200, hidden is 720, which is above 1920/6 = 320, so the keyboard counts as shown with
     * height 720.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View root = content.getRootView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int hidden = root.getHeight() - visible.bottom;
            // a keyboard covers more than a sixth of the window; bars and notches less
            update(hidden > root.getHeight() / 6, hidden);
        }
    };

    private final View.OnApplyWindowInsetsListener insetsListener = new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
            // This listener is only installed from Android 11 on; the check also guards the newer
            // WindowInsets calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                update(insets.isVisible(WindowInsets.Type.ime()), insets.getInsets(WindowInsets.Type.ime()).bottom);
            }
            // Setting a listener replaces the view's own inset handling, so that handling is
            // called here to keep the insets applied.
            return v.onApplyWindowInsets(insets);
        }
    };

    public KeyboardUtil(Activity activity) {
        this.activity = activity;
        this.content = activity.findViewById(android.R.id.content);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        // The flag keeps a second call from adding the detector twice; without a content view
        // nothing is installed.
        if (listening || content == null) {
            return;
        }
        listening = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            content.setOnApplyWindowInsetsListener(insetsListener);
        } else {
            content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Passing null drops the listener, and the view then handles insets itself again.
            content.setOnApplyWindowInsetsListener(null);
        } else {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public boolean isKeyboardShown() {
        return shown;
    }

    /**
     * Repeated reports of the same state are ignored. The flag changes even when no listener is
     * set, so a listener set later hears only later flips.
     */
    private void update(boolean nowShown, int height) {
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (listener == null) {
            return;
        }
        if (nowShown) {
            listener.onKeyboardShown(height);
        } else {
            listener.onKeyboardHidden();
        }
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view's token is used; it belongs to the same window.
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
