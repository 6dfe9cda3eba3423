/*
 * Single-line prompt banner. The constructors inflate the prompt layout and find its text view,
 * and setPrompt shows the given text or hides the whole view when there is none.
 */
package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnerex.beidai.R;

public class BorrowPromptView extends FrameLayout {

    private TextView textView;

    public BorrowPromptView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BorrowPromptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BorrowPromptView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.beidai_layout_borrow_prompt, this);

        textView = findViewById(R.id.tv_title);
    }

    public final void setPrompt(String prompt) {
        // A null or empty prompt hides the view, and any later text shows it again.
        if (TextUtils.isEmpty(prompt)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        textView.setText(prompt);
        // A marquee ellipsize on a TextView scrolls only while the view is selected, so this
        // starts scrolling for long text if the layout sets marquee.
        textView.setSelected(true);
    }
}
