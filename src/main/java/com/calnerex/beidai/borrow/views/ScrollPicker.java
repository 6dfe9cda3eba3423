package com.calnerex.beidai.borrow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings the user scrolls to pick one; the middle row is the picked one.
 */
public class ScrollPicker extends NumberPicker {

    private final List<String> data = new ArrayList<>();

    public ScrollPicker(Context context) {
        super(context);
        init();
    }

    public ScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // the displayed values must be cleared before the range shrinks
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(data.size() - 1, 0));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
        setValue(0);
    }

    /**
     * Index of the picked string; -1 when there is nothing to pick.
     */
    public int getDataPickedIndex() {
        return data.isEmpty() ? -1 : getValue();
    }

    /**
     * The picked string; "" when there is nothing to pick.
     */
    public String getSelectedString() {
        int index = getDataPickedIndex();
        return index < 0 ? "" : data.get(index);
    }
}
