/*
 * Responds to a change on the month wheel of a WheelTime by replacing the day wheel's items with
 * the days allowed for that month. The wheel index is turned into a calendar month using the year
 * range and selectedYear held on the shared WheelTime, which decide whether the month list starts
 * at minMonth and whether minDay or maxDay limit the days. Month length comes from the two
 * injected month lists, and any month in neither list gets a February length by the leap-year
 * rule. Every branch ends by pulling the day selection back inside the new list. selectedYear is
 * only read here, so month lengths follow the year that YearChangeListener last stored.
 */
package com.calnerex.beidai.picker.view;

import java.util.List;

public final class MonthChangeListener implements WheelPicker.OnItemSelectedListener {
    private WheelTime wheelTime;
    /**
     * Month numbers as strings, matched with String.valueOf(monthNum), so entries must be unpadded
     * such as "7" and not "07"; a month found here gets 31 days.
     */
    private List longMonths;
    /**
     * A month found here, and not in longMonths, gets 30 days; a month in neither list takes the
     * February branch.
     */
    private List shortMonths;

    /**
     * Keeps the WheelTime whose pickers and bounds are read and rewritten on every selection; the
     * lists are stored as given and only queried with contains.
     */
    public MonthChangeListener(WheelTime timePickerView, List longMonths, List shortMonths) {
        this.wheelTime = timePickerView;
        this.longMonths = longMonths;
        this.shortMonths = shortMonths;
    }

    // Rebuilds the day list for the chosen month, keeping it within the configured bounds.
    @Override
    public final void onItemSelected(int index) {
        int monthNum;
        int day;
        // Starts at 28 because the non-leap February branches never assign it, so they build days
        // up to 28 unless maxDay is lower.
        int monthMaxDaysByYear = 28;
        // index is the 0-based wheel position, so adding 1 gives the calendar month whenever the
        // month list begins at 1.
        monthNum = index + 1;
        // A range inside one year means the month list was built from minMonth, so position 0 is
        // minMonth and not January.
        if (wheelTime.minYear == wheelTime.maxYear) {
            // Shifts the month to match that list, for example minMonth 3 and index 2 give 1 + 2 +
            // 3 - 1 = month 5.
            monthNum += wheelTime.minMonth - 1;
            // With only one allowed month, both minDay and maxDay bound the list: for month 4,
            // which has 30 days, minDay 5 and maxDay 20 give days 5 to 20, while maxDay 31 gives 5
            // to 30.
            if (wheelTime.minMonth == wheelTime.maxMonth) {
                {
                    // The old position is read before setData replaces the list, so it can be
                    // checked against the new size below.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 31;
                        // maxDay replaces the month length only when it is not larger, giving the
                        // smaller of the two as the last day.
                        if (wheelTime.maxDay <= 31) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 30;
                        if (wheelTime.maxDay <= 30) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else if ((wheelTime.selectedYear % 4 == 0 && wheelTime.selectedYear % 100 != 0)
                            || (wheelTime.selectedYear % 400 == 0)) {
                        // Leap year by the Gregorian rule on selectedYear: 2024 and 2000 get 29
                        // days, 1900 and 2023 fall to 28.
                        monthMaxDaysByYear = 29;
                        if (wheelTime.maxDay <= 29) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else {
                        // Non-leap February keeps the initial 28 unless maxDay is lower.
                        if (wheelTime.maxDay <= 28) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    }
                    // Clamps the day wheel to the last item when the old position is past the new
                    // end: position 30 (day 31) moving to a 30-day month leaves 30 items, so the
                    // wheel goes to position 29, day 30.
                    if (day > wheelTime.dayPicker.getData().size() - 1)
                        wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                                .size() - 1);
                }
            } else if (wheelTime.minMonth == monthNum) {
                {
                    // First allowed month of a single-year range: days start at minDay and run to
                    // the full month length, with no maxDay cap.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 31;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 30;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else if ((wheelTime.selectedYear % 4 == 0 && wheelTime.selectedYear % 100 != 0)
                            || (wheelTime.selectedYear % 400 == 0)) {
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
            } else if (wheelTime.maxMonth == monthNum) {
                {
                    // Last allowed month: days start at 1 and end at the month length or maxDay,
                    // whichever is smaller; for February in 2023 with maxDay 15 that is days 1 to
                    // 15.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 31;
                        if (wheelTime.maxDay <= 31) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 30;
                        if (wheelTime.maxDay <= 30) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if ((wheelTime.selectedYear % 4 == 0 && wheelTime.selectedYear % 100 != 0)
                            || (wheelTime.selectedYear % 400 == 0)) {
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
                    // Months strictly between minMonth and maxMonth get the whole month with no
                    // day bounds.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 31;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 30;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if ((wheelTime.selectedYear % 4 == 0 && wheelTime.selectedYear % 100 != 0)
                            || (wheelTime.selectedYear % 400 == 0)) {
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
        } else if (wheelTime.selectedYear == wheelTime.minYear) {
            // First year of a multi-year range: the month list also starts at minMonth, so the
            // same shift applies.
            monthNum += wheelTime.minMonth - 1;
            // Only minMonth itself starts its days at minDay; for minMonth 10 and minDay 18,
            // October lists days 18 to 31 while November lists 1 to 30.
            if (monthNum == wheelTime.minMonth) {
                {
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 31;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 30;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay,
                                monthMaxDaysByYear));
                    } else if ((wheelTime.selectedYear % 4 == 0 && wheelTime.selectedYear % 100 != 0)
                            || (wheelTime.selectedYear % 400 == 0)) {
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
                    // Later months of the first year have no day bounds, since maxDay only applies
                    // in the final year.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 31;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 30;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if ((wheelTime.selectedYear % 4 == 0 && wheelTime.selectedYear % 100 != 0)
                            || (wheelTime.selectedYear % 400 == 0)) {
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
        } else if (wheelTime.selectedYear == wheelTime.maxYear) {
            // Whether this is the last allowed month is judged from index + 1 before monthNum is
            // replaced; in the final year the month list starts at 1, so index + 1 is the calendar
            // month.
            boolean isMaxMonth = monthNum == wheelTime.maxMonth;
            // The month whose length is looked up is taken from the month wheel's current position
            // rather than from index.
            monthNum = wheelTime.monthPicker.getCurrentItemPosition() + 1;
            if (isMaxMonth) {
                {
                    // maxMonth of the final year: days run from 1 to the smaller of month length
                    // and maxDay, for example June with maxDay 10 gives 1 to 10.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 31;
                        if (wheelTime.maxDay <= 31) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 30;
                        if (wheelTime.maxDay <= 30) monthMaxDaysByYear = wheelTime.maxDay;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if ((wheelTime.selectedYear % 4 == 0 && wheelTime.selectedYear % 100 != 0)
                            || (wheelTime.selectedYear % 400 == 0)) {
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
                    // Months before maxMonth in the final year get their full length.
                    day = wheelTime.dayPicker.getCurrentItemPosition();
                    if (longMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 31;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if (shortMonths.contains(String.valueOf(monthNum))) {
                        monthMaxDaysByYear = 30;
                        wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                                monthMaxDaysByYear));
                    } else if ((wheelTime.selectedYear % 4 == 0 && wheelTime.selectedYear % 100 != 0)
                            || (wheelTime.selectedYear % 400 == 0)) {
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
            {
                // Reached when selectedYear equals neither bound: the month list covers 1 to 12
                // unshifted and days cover the whole month.
                day = wheelTime.dayPicker.getCurrentItemPosition();
                if (longMonths.contains(String.valueOf(monthNum))) {
                    monthMaxDaysByYear = 31;
                    wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                            monthMaxDaysByYear));
                } else if (shortMonths.contains(String.valueOf(monthNum))) {
                    monthMaxDaysByYear = 30;
                    wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                            monthMaxDaysByYear));
                } else if ((wheelTime.selectedYear % 4 == 0 && wheelTime.selectedYear % 100 != 0)
                        || (wheelTime.selectedYear % 400 == 0)) {
                    monthMaxDaysByYear = 29;
                    wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                            monthMaxDaysByYear));
                } else {
                    wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1,
                            monthMaxDaysByYear));
                }
                // Same clamp as the other branches, so a selection past the end of a shorter month
                // lands on its last day.
                if (day > wheelTime.dayPicker.getData().size() - 1)
                    wheelTime.dayPicker.setSelectedItemPosition(day = wheelTime.dayPicker.getData()
                            .size() - 1);
            }
        }
    }
}
