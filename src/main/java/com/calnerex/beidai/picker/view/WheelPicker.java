package com.calnerex.beidai.picker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnerex.beidai.borrow.views.ScrollPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of the date picker: a wheel of strings (ScrollPicker) that keeps its position when its
 * list is replaced, as long as the position still exists, and tells its listener the position the
 * user scrolls to.
 */
public class WheelPicker extends ScrollPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private List<String> data = new ArrayList<>();

    public WheelPicker(Context context) {
        super(context);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> items) {
        int position = getCurrentItemPosition();
        data = items == null ? new ArrayList<String>() : items;
        super.setData(items);
        setSelectedItemPosition(Math.min(position, Math.max(data.size() - 1, 0)));
    }

    public List<String> getData() {
        return data;
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onItemSelected(newVal);
            }
        });
    }
}
