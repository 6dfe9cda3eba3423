package com.valsaro.minebex.keyboard.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The app's own number keypad, shown at the bottom of the screen under a field: the digits 0 to 9
 * type into the field, the delete key removes the character before the cursor and "完成" closes
 * the keypad.
 */
public class KeyboardDialog extends Dialog {

    /** Hears the keypad's keys: a digit's character code, -5 for delete, -13 for "完成". */
    public interface KeyDownListener {
        void onKeyDown(int keyCode);
    }

    /** Hears the keypad open and close, with its height. */
    public interface KeyboardListener {
        void onKeyboardChanged(boolean show, int height);
    }

    /** The keypad's keys; its key listener hears each key pressed. */
    public static class KeyPad extends GridLayout {
        private KeyDownListener keyDownListener;

        KeyPad(Context context) {
            super(context);
        }

        public void setOnKeyListener(KeyDownListener listener) {
            keyDownListener = listener;
        }
    }

    /** Hears that the user finished typing (the keypad closed). */
    public interface InputFinishListener {
        void onInputFinish();
    }

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "完成", "0", "删除"};

    public final KeyPad keyboardView;
    private final EditText target;
    private final KeyboardListener keyboardListener;

    public KeyboardDialog(Context context, int keyboardType, EditText target, KeyDownListener keyDownListener,
                          KeyboardListener keyboardListener) {
        super(context);
        this.target = target;
        this.keyboardListener = keyboardListener;
        KeyPad grid = new KeyPad(context);
        grid.setColumnCount(3);
        grid.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
        int width = context.getResources().getDisplayMetrics().widthPixels / 3;
        int height = (int) (52 * context.getResources().getDisplayMetrics().density);
        for (final String key : KEYS) {
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextSize(20);
            keyView.setTextColor(Color.parseColor("#FF333333"));
            keyView.setBackgroundColor(Color.WHITE);
            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(key);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = width - 2;
            params.height = height;
            params.setMargins(1, 1, 1, 1);
            grid.addView(keyView, params);
        }
        keyboardView = grid;
        if (keyDownListener != null) {
            keyboardView.setOnKeyListener(keyDownListener);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(grid);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0f);
        }
    }

    @Override
    public void show() {
        super.show();
        if (keyboardListener != null) {
            // the first time it shows, the keypad is not laid out yet: its height is measured
            keyboardView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            keyboardListener.onKeyboardChanged(true, keyboardView.getMeasuredHeight());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (keyboardListener != null) {
            keyboardListener.onKeyboardChanged(false, 0);
        }
    }

    void press(String key) {
        if (keyboardView.keyDownListener != null) {
            keyboardView.keyDownListener.onKeyDown("完成".equals(key) ? -13 : "删除".equals(key) ? -5 : key.charAt(0));
        }
        int start = Math.max(target.getSelectionStart(), 0);
        int end = Math.max(target.getSelectionEnd(), 0);
        if ("完成".equals(key)) {
            dismiss();
        } else if ("删除".equals(key)) {
            if (start != end) {
                target.getText().delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                target.getText().delete(start - 1, start);
            }
        } else {
            target.getText().replace(Math.min(start, end), Math.max(start, end), key);
        }
    }
}
