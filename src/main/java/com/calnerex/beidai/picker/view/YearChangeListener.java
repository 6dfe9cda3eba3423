/*
 * Responds to a change on the year wheel of a WheelTime by storing the new year, rebuilding the
 * month wheel for that year and then rebuilding the day wheel for the resulting month. The year
 * range decides which month bounds apply, and the month range then decides whether minDay or
 * maxDay limit the days, as in MonthChangeListener. Month lengths come from the two injected
 * lists, with February following the leap-year rule on the new year. Both wheels are clamped so
 * their selections stay inside the rebuilt lists.
 */
package com.calnerex.beidai.picker.view;

import java.util.List;

public final class YearChangeListener implements WheelPicker.OnItemSelectedListener {
    private WheelTime wheelTime;
    /**
     * Month numbers as unpadded strings that get 31 days, matched with String.valueOf(month).
     */
    private List longMonths;
    /**
     * Month numbers that get 30 days; a month in neither list is treated as February.
     */
    private List shortMonths;

    /**
     * Keeps the WheelTime whose year, month and day wheels and bounds are used on every selection,
     * plus the two month lists queried with contains.
     */
    public YearChangeListener(WheelTime timePickerView, List longMonths, List shortMonths) {
        this.wheelTime = timePickerView;
        this.longMonths = longMonths;
        this.shortMonths = shortMonths;
    }

    // Rebuilds the month list for the chosen year, then the day list for the chosen month,
    // keeping both within the configured bounds.
    @Override
    public final void onItemSelected(int index) {
        int month;
        int day;
        // The year list is taken to start at minYear, so with minYear 1900 index 124 is year 2024.
        int year = index + wheelTime.minYear;
        // Stored before the wheels are rebuilt, so MonthChangeListener and getSelectedValue, which
        // read selectedYear, see the new year.
        wheelTime.selectedYear = year;
        // Read before the month list is replaced, so it can be compared with the new size.
        int monthPosition = wheelTime.monthPicker.getCurrentItemPosition();
        boolean isSingleYear = wheelTime.minYear == wheelTime.maxYear;
        // Left at 28 for the non-leap February branches, which never assign it.
        int monthMaxDaysByYear = 28;
        if (isSingleYear) {
            // A single-year range limits months to minMonth..maxMonth, for example 3..8 gives six
            // items.
            wheelTime.monthPicker.setData(WheelTime.buildLabeledRange("month", wheelTime.minMonth, wheelTime.maxMonth));
            // Moves the month wheel to the last item when the old position is past the end of the
            // new, shorter list. monthPosition is updated too, so the month computed below matches
            // the wheel.
            if (monthPosition > wheelTime.monthPicker.getData().size() - 1)
                wheelTime.monthPicker.setSelectedItemPosition(monthPosition = wheelTime.monthPicker.getData().size() - 1);
            // Positions count from minMonth here, so position 2 with minMonth 3 is month 5.
            month = wheelTime.minMonth + monthPosition;
            if (wheelTime.minMonth == wheelTime.maxMonth) {
                {
                    // With one allowed month, days run from minDay to the smaller of the month
                    // length and maxDay: for February 2024 with minDay 10 and maxDay 31 that is
                    // days 10 to 29.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 31;
                        // maxDay replaces the month length only when it is not larger.
                        if (wheelTime.maxDay <= 31) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 30;
                        if (wheelTime.maxDay <= 30) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, monthMaxDaysByYear));
                    } else if ((year % 4 == 0 && year % 100 != 0)
                            || (year % 400 == 0)) {
                        // Leap years follow the Gregorian rule on the new year: 2024 and 2000 give
                        // 29 days, 1900 gives 28 unless maxDay is lower.
                        monthMaxDaysByYear = 29;
                        if (wheelTime.maxDay <= 29) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, monthMaxDaysByYear));
                    } else {
                        if (wheelTime.maxDay <= 28) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, monthMaxDaysByYear));
                    }
                    // Keeps the day wheel inside the rebuilt list: position 30 in a list of 28
                    // days moves to position 27.
                    if (day > wheelTime.dayPicker.getData().size() - 1)
                        wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                                .size() - 1);
                }
            } else if (month == wheelTime.minMonth) {
                {
                    // minMonth of a single-year range: days start at minDay and run to the full
                    // month length without a maxDay cap.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 31;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 30;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else if ((year % 4 == 0 && year % 100 != 0)
                            || (year % 400 == 0)) {
                        monthMaxDaysByYear = 29;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else {
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    }
                    if (day > wheelTime.dayPicker.getData().size() - 1)
                        wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                                .size() - 1);
                }
            } else if (month == wheelTime.maxMonth) {
                {
                    // maxMonth of a single-year range: days start at 1 and end at the smaller of
                    // month length and maxDay.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 31;
                        if (wheelTime.maxDay <= 31) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 30;
                        if (wheelTime.maxDay <= 30) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if ((year % 4 == 0 && year % 100 != 0)
                            || (year % 400 == 0)) {
                        monthMaxDaysByYear = 29;
                        if (wheelTime.maxDay <= 29) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else {
                        if (wheelTime.maxDay <= 28) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    }
                    if (day > wheelTime.dayPicker.getData().size() - 1)
                        wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                                .size() - 1);
                }
            } else {
                {
                    // Months strictly inside the range get every day of the month.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 31;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 30;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if ((year % 4 == 0 && year % 100 != 0)
                            || (year % 400 == 0)) {
                        monthMaxDaysByYear = 29;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else {
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    }
                    if (day > wheelTime.dayPicker.getData().size() - 1)
                        wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                                .size() - 1);
                }
            }
        } else if (year == wheelTime.minYear) {
            // First year of a multi-year range: months run from minMonth to 12.
            wheelTime.monthPicker.setData(WheelTime.buildLabeledRange("month", wheelTime.minMonth, 12));
            // With minMonth 10 the list holds 10, 11 and 12, so an old position of 7 moves to 2,
            // month 12.
            if (monthPosition > wheelTime.monthPicker.getData().size() - 1)
                wheelTime.monthPicker.setSelectedItemPosition(monthPosition = wheelTime.monthPicker.getData().size() - 1);
            // Uses the possibly clamped position, so month agrees with what the wheel now shows.
            month = wheelTime.minMonth + monthPosition;
            if (month == wheelTime.minMonth) {
                {
                    // minMonth of the first year starts its days at minDay; no maxDay cap applies,
                    // since that belongs to the last year.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 31;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 30;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else if ((year % 4 == 0 && year % 100 != 0)
                            || (year % 400 == 0)) {
                        monthMaxDaysByYear = 29;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else {
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    }
                    if (day > wheelTime.dayPicker.getData().size() - 1)
                        wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                                .size() - 1);
                }
            } else {
                {
                    // Later months of the first year list every day of the month.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 31;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 30;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if ((year % 4 == 0 && year % 100 != 0)
                            || (year % 400 == 0)) {
                        monthMaxDaysByYear = 29;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else {
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    }
                    if (day > wheelTime.dayPicker.getData().size() - 1)
                        wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                                .size() - 1);
                }
            }
        } else if (year == wheelTime.maxYear) {
            // Last year of the range: months run from 1 to maxMonth, so maxMonth 6 gives six
            // items.
            wheelTime.monthPicker.setData(WheelTime.buildLabeledRange("month", 1, wheelTime.maxMonth));
            if (monthPosition > wheelTime.monthPicker.getData().size() - 1)
                wheelTime.monthPicker.setSelectedItemPosition(monthPosition = wheelTime.monthPicker.getData().size() - 1);
            // This list starts at 1, so the month is position + 1 without any minMonth offset.
            month = 1 + monthPosition;
            if (month == wheelTime.maxMonth) {
                {
                    // maxMonth of the last year ends its days at the smaller of month length and
                    // maxDay, for example April with maxDay 12 gives days 1 to 12.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 31;
                        if (wheelTime.maxDay <= 31) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 30;
                        if (wheelTime.maxDay <= 30) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if ((year % 4 == 0 && year % 100 != 0)
                            || (year % 400 == 0)) {
                        monthMaxDaysByYear = 29;
                        if (wheelTime.maxDay <= 29) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else {
                        if (wheelTime.maxDay <= 28) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    }
                    if (day > wheelTime.dayPicker.getData().size() - 1)
                        wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                                .size() - 1);
                }
            } else {
                {
                    // Earlier months of the last year list every day.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 31;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(month))) {
                        monthMaxDaysByYear = 30;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if ((year % 4 == 0 && year % 100 != 0)
                            || (year % 400 == 0)) {
                        monthMaxDaysByYear = 29;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else {
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    }
                    if (day > wheelTime.dayPicker.getData().size() - 1)
                        wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                                .size() - 1);
                }
            }
        } else {
            // Years strictly inside the range get all 12 months; no month clamp is done in this
            // branch.
            wheelTime.monthPicker.setData(WheelTime.buildLabeledRange("month", 1, 12));
            {
                day = wheelTime.dayPicker.getCurrentItemPosition();
                // Read from the wheel after setData rather than from monthPosition, so the month
                // is whatever position the wheel reports on the new list.
                month = 1 + wheelTime.monthPicker.getCurrentItemPosition();
                if (longMonths.contains(String.valueOf(month))) {
                    monthMaxDaysByYear = 31;
                    wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                            monthMaxDaysByYear));
                } else if (shortMonths.contains(String.valueOf(month))) {
                    monthMaxDaysByYear = 30;
                    wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                            monthMaxDaysByYear));
                } else if ((year % 4 == 0 && year % 100 != 0)
                        || (year % 400 == 0)) {
                    monthMaxDaysByYear = 29;
                    wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                            monthMaxDaysByYear));
                } else {
                    wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                            monthMaxDaysByYear));
                }
                // Same day clamp as the other branches, so a day past the end of the month lands
                // on its last day.
                if (day > wheelTime.dayPicker.getData().size() - 1)
                    wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                            .size() - 1);
            }
        }
    }
}
