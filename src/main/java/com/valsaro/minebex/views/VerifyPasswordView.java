/*
 * Shows a fixed-length PIN as a row of masked cells fed by an EditText from the inflated layout.
 * Each character typed there is moved into the code buffer, and the EditText is emptied again. The
 * cells and dividers are built once, the first time the window gets focus, because their size
 * depends on the measured width. The text watcher and the delete-key listener are attached at that
 * point too. Typing fills cells left to right and Delete clears them right to left. The finish
 * listener gets the code when it reaches passwordLength, and updateBorder switches every stroke
 * between the error and normal colors.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnerex.beidai.base.R;
import com.valsaro.minebex.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class VerifyPasswordView extends LinearLayout {
    private int passwordLength = 6;
    /**
     * Guards onWindowFocusChanged so cells are built and listeners attached only once; it is
     * cleared at the end of the first build.
     */
    private boolean needsLayout = true;
    private LinearLayout container;
    private int defaultHeight;
    private EditText inputEditText;

    /**
     * One cell per digit. Cells fill left to right, so the filled cells line up index for index
     * with the characters in code.
     */
    private List<TextView> textViews = new ArrayList<>();
    private List<ImageView> borderViews = new ArrayList<>();
    private String maskChar = "●";

    private int strokeErrorColor, strokeNormalColor, strokeWidth, cornerRadius, textSize, textColor;
    /**
     * A single drawable that updateBorder restyles in place and sets again as the container
     * background.
     */
    private GradientDrawable strokeBackground = new GradientDrawable();

    public VerifyPasswordView(Context context) {
        // Delegates with a length of 6.
        this(context, 6);
    }

    public VerifyPasswordView(Context context, int length) {
        super(context);
        passwordLength = length;
        init(context, null);
    }

    public VerifyPasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * attrs is null when called from the length constructor, so every value falls back to the
     * defaults below.
     */
    private void init(Context context, AttributeSet attrs) {
        defaultHeight = DensityUtils.dp2px(44.0F);
        // This is the default stroke of 0.5dp in pixels, which the stroke_width attribute can
        // replace.
        strokeWidth = DensityUtils.dp2px(context, 0.5f);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerifyPasswordView);
        // The current field is the default, so a length passed to the constructor survives when no
        // attribute is set.
        passwordLength = typedArray.getInt(R.styleable.VerifyPasswordView_pass_word_length, passwordLength);
        strokeErrorColor = typedArray.getColor(R.styleable.VerifyPasswordView_stroke_error_color, Color.parseColor("#FF2436"));
        strokeNormalColor = typedArray.getColor(R.styleable.VerifyPasswordView_stroke_normal_color, Color.parseColor("#33000000"));
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.VerifyPasswordView_stroke_width, strokeWidth);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.VerifyPasswordView_corner_radius, 4);
        textSize = typedArray.getDimensionPixelSize(R.styleable.VerifyPasswordView_textSize, 24);
        textColor = typedArray.getColor(R.styleable.VerifyPasswordView_textColor, Color.parseColor("#cd3D3D3D"));
        typedArray.recycle();
        // Attaches the layout as children of this view, so ll_container and et_input must exist in
        // it for the casts below.
        inflate(context, R.layout.verify_password_view_layout, this);
        container = (LinearLayout) findViewById(R.id.ll_container);
        inputEditText = (EditText) findViewById(R.id.et_input);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!needsLayout) {
            return;
        }
        textViews.clear();
        borderViews.clear();
        container.removeAllViews();
        // Falls back to defaultHeight (44dp) when the view has not been measured yet.
        container.getLayoutParams().height = getMeasuredHeight() == 0 ? defaultHeight : getMeasuredHeight();
        // borderViews is still empty here, so this call only sets the container's outer stroke.
        updateBorder(0);
        for (int i = 0; i < passwordLength; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            TextView textView = new TextView(getContext());
            // Cell width leaves room for the dividers, for example width 600, length 6 and stroke
            // 1 give (600 - 5) / 6 = 99 pixels by integer division.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getMeasuredWidth() - (passwordLength - 1) * strokeWidth) / passwordLength, getMeasuredHeight());
            params.gravity = Gravity.CENTER;
            textView.setTextColor(Color.BLACK);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            // Limits the cell to one character.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            // Ids run from 0 to passwordLength - 1, the cell's index.
            textView.setId(i);
            textView.setEms(1);
            // Integer math, then read as sp, for example the default 24 gives 16 sp and a 48-pixel
            // attribute gives 32 sp.
            textView.setTextSize(textSize * 2 / 3);
            textView.setBackgroundDrawable(null);
            textView.setTextColor(textColor);
            linearLayout.addView(textView);

            ImageView borderView = new ImageView(getContext());
            RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(strokeWidth, getMeasuredHeight());
            borderView.setLayoutParams(borderParams);
            borderView.setBackgroundColor(strokeNormalColor);
            linearLayout.addView(borderView);
            // No divider shows after the last cell, but it still takes up its width.
            if (i == passwordLength - 1) {
                borderView.setVisibility(INVISIBLE);
            }
            container.addView(linearLayout, i);

            textViews.add(textView);
            borderViews.add(borderView);
        }

        // These run only on the single build pass, so each listener is added once.
        inputEditText.addTextChangedListener(textWatcher);
        inputEditText.setOnKeyListener(keyListener);
        inputEditText.setLongClickable(false);
        needsLayout = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            int width = child.getMeasuredWidth() * passwordLength;
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setVisibility(View.VISIBLE);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int startX = i * width;
            child.layout(startX, 0, startX + width, height);
        }
    }

    /**
     * judgeType 1 applies the error color to the outer stroke and every divider; any other value
     * applies the normal color.
     */
    public final void updateBorder(int judgeType) {
        strokeBackground.setCornerRadius(DensityUtils.dp2px(cornerRadius));
        if (judgeType == 1) {
            strokeBackground.setStroke(strokeWidth, strokeErrorColor);
        } else {
            strokeBackground.setStroke(strokeWidth, strokeNormalColor);
        }
        container.setBackgroundDrawable(strokeBackground);
        for (int i = 0; i < borderViews.size(); i++) {
            if (judgeType == 1) {
                borderViews.get(i).setBackgroundColor(strokeErrorColor);
            } else {
                borderViews.get(i).setBackgroundColor(strokeNormalColor);
            }
        }
    }

    /**
     * Holds the real characters, while the cells only show maskChar.
     */
    StringBuilder code = new StringBuilder();

    public String getCode() {
        return code.toString();
    }

    /**
     * A single character fills the first blank cell and is dropped when all cells are full. The
     * finish listener fires when code reaches passwordLength. Longer input or empty input clears
     * everything first and keeps at most passwordLength characters, for example "12345678" with
     * length 6 gives "123456". This path fires no callback and leaves the border as it is.
     */
    public void setText(String input) {
        if (input.length() == 1) {
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                // Because of the trim, a cell holding only whitespace counts as empty.
                if (textView.getText().toString().trim().equals("")) {
                    // Typing resets any error coloring.
                    updateBorder(0);
                    textView.setText(maskChar);
                    code.append(input);
                    if (code.length() == passwordLength && inputFinishListener != null) {
                        inputFinishListener.onInputFinished(getCode());
                    }
                    break;
                }
            }
        } else {
            clear();
            for (int i = 0; i < input.length(); i++) {
                if (i >= passwordLength) {
                    break;
                }
                textViews.get(i).setText(maskChar);
                code.append(input.charAt(i));
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Forwards whatever was typed and then empties the field. The empty text triggers this
            // callback again, and the check below ignores it.
            String inputStr = s.toString();
            if (!inputStr.equals("")) {
                setText(inputStr);
                inputEditText.setText("");
            }
        }
    };

    // Delete key removes the last filled digit
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on the key-down of Delete. Returning true keeps the EditText from handling
            // it, and other keys return false.
            boolean isDel = keyCode == KeyEvent.KEYCODE_DEL;
            if (isDel && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Deleting from a full code resets any error coloring.
                if (code.length() == passwordLength) {
                    updateBorder(0);
                }
                // Scans from the end for the last filled cell. Its index is also the position of
                // its character in code.
                for (int i = textViews.size() - 1; i >= 0; i--) {
                    TextView textView = textViews.get(i);
                    if (!textView.getText().toString().trim().equals("")) {
                        textView.setText("");
                        code.deleteCharAt(i);
                        break;
                    }
                }
                // The key is consumed even when no cell was filled.
                return true;
            }
            return false;
        }
    };

    /**
     * May stay null; setText checks it before calling.
     */
    private OnInputFinishListener inputFinishListener;

    public void setOnInputFinishListener(OnInputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    /**
     * Empties the cells and the buffer only, without resetting the border or calling the listener.
     */
    public final void clear() {
        for (TextView textView : textViews) {
            textView.setText("");
        }
        code = new StringBuilder();
    }

    public interface OnInputFinishListener {
        void onInputFinished(String inputString);
    }
}
