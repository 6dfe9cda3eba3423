/*
 * An EditText that can be fully switched off. While disabled it ignores touches and drops its key
 * listener, so typing cannot change the text, and re-enabling restores that listener. Setting
 * non-empty text moves the cursor to the end.
 */
package com.calnerex.beidai.setting.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可禁用的 EditText
 * <p/>
 * 内部处理了Disabled时KeyListener的保存恢复逻辑
 *
 */
public class CanDisableEditText extends AppCompatEditText {

    /**
     * Non-null only while the view is disabled and had a listener. A repeated setEnabled(false)
     * finds no listener and keeps this value.
     */
    private KeyListener mSavedKeyListener;

    public CanDisableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, returns false before any EditText touch handling runs.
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
            // Restore the key listener saved when the view was disabled, if any.
            if (mSavedKeyListener != null) {
                setKeyListener(mSavedKeyListener);
                mSavedKeyListener = null;
            }
        } else {
            // 保存键盘监听器，恢复Enable时重新设置上Key监听器
            KeyListener listener = getKeyListener();
            if (listener != null) {
                mSavedKeyListener = listener;
                setKeyListener(null);
            }
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Text变化后，把光标挪到最后
        if (!TextUtils.isEmpty(text)) {
            // Any exception from setSelection is ignored, leaving the cursor where super.setText
            // put it.
            try {
                setSelection(text.length());
            } catch (Exception ignored) {
            }
        }
    }
}
