/*
 * An EditText that, when disabled, also blocks touches and typing. setEnabled(false) stores the
 * current KeyListener in the view's tag and removes it, and setEnabled(true) restores it from the
 * tag.
 */
package com.valsaro.minebex.member.setting.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 不可编辑的EditText
 * 用于消除EditText在setEnabled(false)之后仍可获得焦点的问题
 */
public class CanDisableEditText extends EditText {

    public CanDisableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled keeps a touch from focusing the field or placing the
        // cursor.
        return isEnabled() && super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // The tag is the only place the listener is kept. Using setTag for anything else on
            // this view breaks re-enabling, and enabling with nothing stored sets a null listener.
            setKeyListener((KeyListener)getTag());
        } else {
            setTag(getKeyListener());
            setKeyListener(null);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (!TextUtils.isEmpty(text)) {
            try {
                // Puts the cursor at the end of any new non-empty text. A failure here is ignored.
                setSelection(text.length());
            } catch (Exception e) {
                // 忽略设置光标位置时的异常
            }
        }
    }
}
