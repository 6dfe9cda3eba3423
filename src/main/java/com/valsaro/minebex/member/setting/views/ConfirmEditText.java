/*
 * A compound text field made of an EditText and a clear button, inflated from a layout, whose look
 * follows the field's focus. Gaining focus left-aligns the text, shows the clear button and
 * reports true to the OnStatusChangeListener. Losing focus right-aligns the text, hides the button
 * and reports false. setStatus moves focus from code. The IME done action hides the keyboard and
 * clears focus, which runs the unfocused path.
 */
package com.valsaro.minebex.member.setting.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.member.R;

public class ConfirmEditText extends RelativeLayout {

    private EditText editText;
    private ImageView clearButton;

    private OnStatusChangeListener statusListener;

    private String hint;

    private Context context;

    private int status;

    public ConfirmEditText(Context context) {
        this(context, null);
    }

    public ConfirmEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // textHint is read here, before init, because bindViews applies it. Recycling in finally
        // releases the TypedArray even if reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ConfirmEditText, 0, 0);

        try {
            hint = a.getString(R.styleable.ConfirmEditText_textHint);
        } finally {
            a.recycle();
        }

        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        this.context = context;
        inflate(context, R.layout.member_confirm_edittext, this);
        bindViews();

        // Sets the starting unfocused look. No listener can be registered yet, so no callback
        // fires.
        onUnfocused();
    }

    private void bindViews(){
        editText = (EditText) findViewById(R.id.edittext);
        clearButton = (ImageView) findViewById(R.id.iv_close);

        if (!TextUtils.isEmpty(hint))
            editText.setHint(hint);

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    onFocused();
                else
                    onUnfocused();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only the done action is consumed. Other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE){

                    hideKeyboard(editText);
                    editText.clearFocus();
                    handle = true;
                }
                return handle;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text leaves focus where it is, so the clear button stays visible.
                editText.setText("");
            }
        });
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setTextWatcher(TextWatcher watcher) {
        // Adds a watcher rather than replacing one, so each call registers another.
        editText.addTextChangedListener(watcher);
    }

    public int getStatus() {
        return status;
    }

    /**
     * 1 requests focus and 0 clears it. Any other value is only stored. Focus changes from a touch
     * or the done key do not update this field.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status == 1) { // 编辑状态
            editText.requestFocus();
        } else if (status == 0) { // 普通状态
            editText.clearFocus();
        }
    }

    public void onFocused() {
        editText.setGravity(Gravity.LEFT);
        clearButton.setVisibility(View.VISIBLE);
        if (statusListener != null)
            statusListener.onStatusChanged(true);
    }

    public void onUnfocused() {
        editText.setGravity(Gravity.RIGHT);
        clearButton.setVisibility(View.GONE);
        if (statusListener != null)
            statusListener.onStatusChanged(false);
    }

    private void hideKeyboard(View v){
        // Uses the context saved in init to reach the input method service.
        InputMethodManager imm= (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener statusListener) {
        this.statusListener = statusListener;
    }

    public interface OnStatusChangeListener {
        void onStatusChanged(boolean focused);
    }
}
