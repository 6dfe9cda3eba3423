/*
 * An EditText that keeps the system soft keyboard from appearing and shows a KeyboardDialog
 * instead. The dialog is built on the first showKeyboard call and then reused. A touch-up on the
 * field opens it. The back key, a touch-up on the window's first content child, or detaching from
 * the window closes it, and hideKeyboard also fires the input-finish listener. When showClearBtn
 * is set, a clear icon sits in the right drawable slot: tapping it empties the text, and it shows
 * or hides with the text only once watchTextChanges is true.
 */
package com.valsaro.minebex.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valsaro.minebex.keyboard.util.KeyboardHelper;
import com.valsaro.minebex.keyboard.view.KeyboardDialog;
import com.valsaro.minebex.keyboard.view.TouchCallbacks;
import com.valsaro.minebex.weex.R;

import java.lang.reflect.Method;

/**
 * 自定义键盘EditText
 */
@SuppressLint("AppCompatCustomView")
public class KeyboardEditText extends EditText implements TextWatcher, View.OnTouchListener {

    /**
     * Built lazily by showKeyboard with the type and listeners current at that moment, then
     * reused; onDetachedFromWindow drops it only if it is showing.
     */
    public KeyboardDialog keyboard;
    private KeyboardDialog.KeyboardListener keyboardListener;
    private KeyboardDialog.KeyDownListener keyDownListener;
    private KeyboardDialog.InputFinishListener inputFinishListener;
    /**
     * Read from the layout attribute with default 1; setKeyboardType affects only a dialog that
     * has not been built yet.
     */
    private int               keyboardType;
    private Drawable          clearDrawable;
    /**
     * False unless set by same-package code; until then onTextChanged never toggles the clear
     * icon.
     */
    boolean watchTextChanges;
    boolean showClearBtn;
    private TouchCallbacks.OnEditTextTouchListener touchListener;

    public KeyboardEditText(Context context) {
        this(context, null);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardEditText(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardEditText);
        keyboardType = a.getInt(R.styleable.KeyboardEditText_keyboardType, 1);
        showClearBtn = a.getBoolean(R.styleable.KeyboardEditText_showClearBtn, false);
        final boolean showKeyboard = a.getBoolean(R.styleable.KeyboardEditText_showKeboard, false);
        a.recycle();
        setOnTouchListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // From API 11 this reflectively calls setShowSoftInputOnFocus(false), so focus does not
        // raise the system keyboard while the input type is kept; older versions fall back to
        // TYPE_NULL.
        if (Build.VERSION.SDK_INT >= 11) {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(KeyboardEditText.this, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setInputType(InputType.TYPE_NULL);
        }

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(KeyboardEditText.this.getWindowToken(), 0);
        }
        if (showKeyboard) {
            // The custom keyboard opens after 500 ms, and only if the field has focus by then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hasFocus()) {
                        showKeyboard();
                    }
                }
            }, 500);
        }
        if (showClearBtn) {
            // Index 2 is the right compound drawable, so a right drawable from the layout becomes
            // the clear icon; otherwise the default delete icon is used.
            clearDrawable = getCompoundDrawables()[2];
            if (clearDrawable == null) {
                clearDrawable = getResources().getDrawable(R.drawable.ic_delete_text);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so the intrinsic size has
            // to be set here, or the icon may not be drawn.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
            addTextChangedListener(this);
            // The icon starts hidden, even if the field already holds text.
            setDrawableVisible(false);
        }
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public final void showKeyboard() {
        // Returns without doing anything while the hosting activity is finishing, so no dialog is
        // shown over a closing screen.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        KeyboardHelper.hideSystemKeyboard((Activity) getContext());
        requestFocus();
        // Because the dialog is created only once, a keyboard listener set after this point never
        // reaches it.
        if (keyboard == null) {
            keyboard = new KeyboardDialog(getContext(), keyboardType, this, keyDownListener, keyboardListener);
        }
        keyboard.show();
    }

    public final void hideKeyboard() {
        // The finish listener fires only when a showing dialog is actually dismissed, not on every
        // call.
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
            if (inputFinishListener != null) {
                getText();
                inputFinishListener.onInputFinish();
            }
        }
    }

    public void setKeyDownListener(KeyboardDialog.KeyDownListener keyDownListener) {
        this.keyDownListener = keyDownListener;
        // Besides storing the listener for a future dialog, this also passes it to the key view of
        // an existing one.
        if (keyboard != null && keyboard.keyboardView != null) {
            keyboard.keyboardView.setOnKeyListener(keyDownListener);
        }
    }

    public void setOnKeyboardListener(KeyboardDialog.KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public final void removeTextWatcher() {
        if (showClearBtn) {
            // After removal, onTextChanged no longer runs, so the clear icon keeps its current
            // state.
            this.removeTextChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A dialog that was built but is not showing is kept, so after reattaching the field
        // reuses it.
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
            keyboard = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed only while the dialog is showing: it closes the dialog and fires the
        // finish listener. Otherwise the key goes through normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (keyboard != null && keyboard.isShowing()) {
                hideKeyboard();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Touches on the first child of the content view act as outside taps. DOWN is consumed so
        // that UP is delivered, and UP hides any showing keyboard of these fields in the window.
        // This replaces any touch listener that child already had.
        ViewGroup contentView = (ViewGroup) getRootView().findViewById(Window.ID_ANDROID_CONTENT);
        contentView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_UP:
                        hideAllKeyboards(v.getRootView());
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Depth-first walk from the given view; each KeyboardEditText found closes its own dialog, and
     * only ViewGroups are searched further.
     */
    private static void hideAllKeyboards(View view) {
        if (view instanceof KeyboardEditText) {
            ((KeyboardEditText) view).hideKeyboard();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideAllKeyboards(group.getChildAt(i));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击右侧清除图标时清空内容
        if (showClearBtn) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    boolean isInner = false;
                    if (getCompoundDrawables()[2] != null) {
                        // The hit area spans from 5 dp left of the right drawable's area to 5 dp
                        // past the right edge; only X is checked. Example: width 300, total right
                        // padding 60, right padding 10, density 2 gives left 240 and right 310.
                        int left = getWidth() - getTotalPaddingRight() + getPaddingRight() - dpToPx(5);
                        int right = getWidth() + dpToPx(5);
                        isInner = event.getX() > left && event.getX() < right;
                    }
                    if (isInner) {
                        setText("");
                        // Returning false after clearing keeps this UP from reaching the base
                        // class's touch handling.
                        return false;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This listener runs before onTouchEvent, so a tap on the clear icon can open the keyboard
        // and also empty the text. Returning false lets the normal touch handling go on.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && (keyboard == null || !keyboard.isShowing())) {
            showKeyboard();
            if (touchListener != null) {
                touchListener.onEditTextTouch(this, event);
            }
        }
        return false;
    }

    public void setOnInputFinishListener(KeyboardDialog.InputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    public void setOnEditTextTouchListener(TouchCallbacks.OnEditTextTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (watchTextChanges && showClearBtn) {
            // With s empty the icon is removed, and with any text it is put back.
            setDrawableVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setDrawableVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // 使用代码设置该控件left, top, right, bottom四个位置的图像
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * dp转px
     */
    private int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. Example: 5 dp at density 2.75 gives 13.75 + 0.5
        // = 14.25, cast to 14.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setKeyboardType(int keyboardType) {
        // The new type is used only when showKeyboard builds a new dialog.
        this.keyboardType = keyboardType;
    }

    @Override
    public void clearFocus() {
        try {
            // Walks up the superclasses to android.view.View and reflectively calls its
            // clearFocusInternal(null, true, false). A missing method or a failed call ends in the
            // catch, which falls back to the standard clearFocus.
            Class<?> clazz = this.getClass();
            while (clazz != null) {
                clazz = clazz.getSuperclass();
                if (clazz != null && TextUtils.equals("android.view.View", clazz.getName())) {
                    break;
                }
            }
            Method method = clazz.getDeclaredMethod("clearFocusInternal", View.class, boolean.class, boolean.class);
            if (method == null) {
                super.clearFocus();
            } else {
                method.setAccessible(true);
                method.invoke(this, null, true, false);
            }
        } catch (Exception e) {
            super.clearFocus();
        }
    }
}
