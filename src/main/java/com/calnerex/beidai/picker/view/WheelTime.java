/*
 * Hosts the year, month and day wheels of a date picker, inflated from a layout, and holds the
 * bounds and positions shared by the listeners that rebuild their lists. The public min and max
 * fields define the allowed range, selectedYear records the year last chosen, and the saved
 * positions are what RestoreSelectionTask reapplies. getSelectedValue turns wheel positions back
 * into calendar values, and buildLabeledRange makes the labelled items the listeners load into the
 * wheels.
 */
package com.calnerex.beidai.picker.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.calnerex.beidai.megvii.R;

import java.util.ArrayList;

public class WheelTime extends FrameLayout {
    public boolean[] visibleFields;
    public WheelPicker yearPicker;
    public WheelPicker monthPicker;
    public WheelPicker dayPicker;
    /**
     * Defaults allow every date from 1900 to 2100, all 12 months and days up to 31; minMonth and
     * minDay only take effect in minYear, and maxMonth and maxDay only in maxYear.
     */
    public int minYear = 1900;
    public int maxYear = 2100;
    public int minMonth = 1;
    public int maxMonth = 12;
    public int minDay = 1;
    public int maxDay = 31;
    /**
     * Written by YearChangeListener and read by MonthChangeListener for leap years and by
     * getSelectedValue for offsets; it is 0 until set.
     */
    public int selectedYear;
    public int savedYearPosition;
    public int savedMonthPosition;
    public int savedDayPosition;

    public WheelTime(Context context) {
        super(context);
        inflateView();
    }

    public WheelTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public WheelTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
    }

    private void inflateView() {
        addView(LayoutInflater.from(getContext())
                .inflate(R.layout.beidai_view_wheel_time, this, false));
    }

    /**
     * unit 1 returns the year, 2 the month and any other value the day, each computed as the first
     * value of the wheel's list plus its current position.
     */
    public final int getSelectedValue(int unit) {
        int result;
        final int TYPE_YEAR = 1;
        final int TYPE_MONTH = 2;
        final int TYPE_DAY = 3;
        // In the first year the month list starts at minMonth, so month positions are offset by
        // it.
        boolean isYearSelected = selectedYear == minYear;
        if (isYearSelected) {
            int earlistMm = monthPicker.getCurrentItemPosition() + minMonth;
            // True only when the month wheel sits at position 0, the one month whose day list
            // starts at minDay.
            boolean isMmSelected = earlistMm == minMonth;
            if (isMmSelected) {
                if (unit == TYPE_YEAR) {
                    result = minYear + yearPicker.getCurrentItemPosition();
                } else if (unit == TYPE_MONTH) {
                    result = minMonth + monthPicker.getCurrentItemPosition();
                } else {
                    // Example with minMonth 3 and minDay 10: month position 0 and day position 2
                    // give day 12, while month position 1 gives month 4 and, in the branch below,
                    // day 3.
                    result = minDay + dayPicker.getCurrentItemPosition();
                }
            } else {
                if (unit == TYPE_YEAR) {
                    result = minYear + yearPicker.getCurrentItemPosition();
                } else if (unit == TYPE_MONTH) {
                    result = minMonth + monthPicker.getCurrentItemPosition();
                } else {
                    result = 1 + dayPicker.getCurrentItemPosition();
                }
            }
        } else {
            // Any other year counts months and days from 1.
            if (unit == TYPE_YEAR) {
                result = minYear + yearPicker.getCurrentItemPosition();
            } else if (unit == TYPE_MONTH) {
                result = 1 + monthPicker.getCurrentItemPosition();
            } else {
                result = 1 + dayPicker.getCurrentItemPosition();
            }
        }
        return result;
    }

    /**
     * Returns one label per value from start to end inclusive, each followed by the suffix for
     * type; type "day" and any unrecognised type share the day suffix. For example start 5 and end
     * 7 give three items.
     */
    public static ArrayList<String> buildLabeledRange(String type, int start, int end) {
        String suffix;
        if (TextUtils.equals(type, "year")) {
            suffix = "年";
        } else if (TextUtils.equals(type, "month")) {
            suffix = "月";
        } else {
            suffix = "日";
        }
        ArrayList<String> items = new ArrayList<>();
        // An inverted range yields an empty list instead of an error.
        if (start > end) {
            return items;
        }
        for (int i = start; i <= end; i++) {
            String item = String.valueOf(i) + suffix;
            items.add(item);
        }
        return items;
    }
}
