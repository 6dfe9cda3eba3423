package com.valsaro.minebex.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valsaro.minebex.base.R;

/**
 * An input field with a clear button at its end and, once history is enabled, a drop-down of
 * the suggestions its adapter holds for the text typed so far.
 */
public class AutoCompleteEditText extends EditText {

    protected PopupWindow mPopupWindow;
    protected ListAdapter mAdapter;

    private TextChangeListener mTextChangeListener;
    private Drawable mClearDrawable;
    private boolean mClearButtonVisible;
    private boolean mHistoryEnabled;
    private int mVisibleCount = 3;
    private int mPopupX;
    private int mPopupY;
    private boolean mHasPopupLocation;

    public AutoCompleteEditText(Context context) {
        super(context);
        init();
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(R.drawable.minebex_ic_input_clear);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTextChangeListener != null) {
                    mTextChangeListener.onTextChanged(s, start, before, count);
                }
                if (hasFocus()) {
                    setClearButtonVisible(s.length() > 0);
                }
                updateHistory();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Told of every change of the text, before the suggestions are updated for it.
     */
    public static class TextChangeListener {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public void setTextChangeListener(TextChangeListener listener) {
        mTextChangeListener = listener;
    }

    /**
     * Shows or hides the clear button; a tap on it empties the field.
     */
    public void setClearButtonVisible(boolean visible) {
        mClearButtonVisible = visible;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    public boolean isClearButtonVisible() {
        return mClearButtonVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearButtonVisible && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Whether typing shows the adapter's suggestions under the field; off by default.
     */
    public void setHistoryEnabled(boolean enabled) {
        mHistoryEnabled = enabled;
        if (!enabled) {
            dismissPopup();
        }
    }

    public void hideHistory() {
        dismissPopup();
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Where on the screen the suggestions open; without it they drop down under the field.
     */
    public void setPopupLocation(int x, int y) {
        mPopupX = x;
        mPopupY = y;
        mHasPopupLocation = true;
    }

    /**
     * How many suggestion rows the drop-down shows before it scrolls.
     */
    public void setVisibleCount(int count) {
        mVisibleCount = count;
    }

    private void updateHistory() {
        if (!mHistoryEnabled || mAdapter == null) {
            return;
        }
        if (mAdapter instanceof BaseAdapter) {
            ((BaseAdapter) mAdapter).notifyDataSetChanged();
        }
        if (hasFocus() && getWindowToken() != null && mAdapter.getCount() > 0) {
            showHistoryPopup();
        } else {
            dismissPopup();
        }
    }

    /**
     * Shows the adapter's rows in a drop-down; subclasses may give it their own look.
     */
    public void showHistoryPopup() {
        dismissPopup();
        ListView list = new ListView(getContext());
        list.setAdapter(mAdapter);
        mPopupWindow = new PopupWindow(list, getWidth(), getItemHight());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(false);
        if (mHasPopupLocation) {
            mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, mPopupX, mPopupY);
        } else {
            mPopupWindow.showAsDropDown(this);
        }
    }

    public void dismissPopup() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    /**
     * The height of the drop-down: as many rows as there are suggestions, at most the visible
     * count, each as tall as the adapter's first row.
     */
    public int getItemHight() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return 0;
        }
        ListView parent = new ListView(getContext());
        View row = mAdapter.getView(0, null, parent);
        if (row.getLayoutParams() == null) {
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight() * Math.min(mAdapter.getCount(), mVisibleCount);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            dismissPopup();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissPopup();
        super.onDetachedFromWindow();
    }
}
