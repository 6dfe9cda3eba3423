/*
 * Opens a wheel date picker dialog for a web page and returns the chosen year, month and day
 * through the hybrid callback. doAction reads selected_date, min_date and max_date as epoch
 * milliseconds, falling back to now and to a 1900-01-01 to 2099-12-31 range. getType maps
 * date_format to the visible wheels. doAction then fills the shared wheelTime state with bounds,
 * each wheel's labeled range and its saved position. A pick reports a JSON object; an unpicked
 * close reports false; bad params or an unusable context report an invalid-param error.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.calnerex.beidai.megvii.R;
import com.calnerex.beidai.picker.DatePickerDialog;
import com.calnerex.beidai.picker.view.WheelPicker;
import com.calnerex.beidai.picker.view.WheelTime;
import com.calnerex.beidai.picker.view.YearChangeListener;
import com.calnerex.beidai.picker.view.MonthChangeListener;
import com.calnerex.beidai.picker.view.RestoreSelectionTask;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionCallback;
import com.valsaro.android.hbhybrid.HybridActionError;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义时间选择器
 */

public class HybridActionBdDatePicker implements HybridAction {
    @Override
    public void doAction(JSONObject params, WebView webView, Context context,
                         HybridActionCallback callback) {
        // Both params and context are required; either missing ends the action with an
        // invalid-param error before any dialog is built.
        if (params == null || context == null) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("params"), null);
            return;
        }

        // 设置初始默认选中时间
        Calendar defaultCalendar = Calendar.getInstance();
        // optLong returns 0 for a missing key, so a missing or non-positive selected_date keeps
        // the current date and time as the default.
        long selectedDate = params.optLong("selected_date");
        if (selectedDate > 0) {
            defaultCalendar.setTimeInMillis(selectedDate);
        }

        //设置最小时间
        Calendar minstartDate = Calendar.getInstance();
        long minDate = params.optLong("min_date");
        // Calendar.set changes only year, month and day here, so the fallback bounds keep the
        // current time of day.
        if (minDate <= 0) {
            //非法值给一个默认值
            minstartDate.set(1900, Calendar.JANUARY, 1);
        } else {
            minstartDate.setTimeInMillis(minDate);
        }
        //设置最大时间
        Calendar maxEndDate = Calendar.getInstance();
        long maxDate = params.optLong("max_date");
        if (maxDate <= 0) {
            //非法值给一个默认值
            maxEndDate.set(2099, Calendar.DECEMBER, 31);
        } else {
            maxEndDate.setTimeInMillis(maxDate);
        }

        // Checked after the dates are parsed but before the dialog is made, since the dialog needs
        // a live Activity window.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callback.actionDidFinish(HybridActionError.getInvalidParamError("params"), null);
            return;
        }
        //时间选择器
        final DatePickerDialog startDatePicker = new DatePickerDialog(context);
        // The dialog is shown first, and the wheel fields below are then set on its wheelTime.
        startDatePicker.show();
        // date格式
        String dateformat = params.optString("date_format");
        boolean[] type = getType(dateformat);
        // Only date_format dd hides both year and month. Calendar months are zero-based, so 1, 2
        // and 3 mean February, March and April of 2019. The default moves to March 2019, keeping
        // the current day of month. March is neither the first nor the last month of that range,
        // so the day wheel later falls into the full 1 to 31 case.
        if (!type[0] && !type[1]) {
            // 不显示年和月时，固定年月范围
            minstartDate.set(2019, 1, 1);
            maxEndDate.set(2019, 3, 31);
            defaultCalendar.set(2019, 2, defaultCalendar.get(Calendar.DATE));
        }
        // Snapshot of the default after any adjustment. mMonth stays zero-based, so code below
        // adds 1 when comparing it with the 1 to 12 bounds.
        int mYear = defaultCalendar.get(Calendar.YEAR);
        int mMonth = defaultCalendar.get(Calendar.MONTH);
        int mDate = defaultCalendar.get(Calendar.DATE);

        //需要显示年月日的哪些
        WheelTime wheelTime = startDatePicker.wheelTime;
        // visibleFields is ordered year, month, day, matching the array getType returns.
        wheelTime.visibleFields = type;

        // 设置可选范围
        if (minstartDate == null && maxEndDate != null) {
            int endYear = maxEndDate.get(Calendar.YEAR);
            int endMonth = maxEndDate.get(Calendar.MONTH) + 1;
            int endDay = maxEndDate.get(Calendar.DATE);
            if (endYear > wheelTime.minYear) {
                wheelTime.maxYear = endYear;
                wheelTime.maxMonth = endMonth;
                wheelTime.maxDay = endDay;
            } else if (endYear == wheelTime.minYear) {
                if (endMonth > wheelTime.minMonth) {
                    wheelTime.maxYear = endYear;
                    wheelTime.maxMonth = endMonth;
                    wheelTime.maxDay = endDay;
                } else if (endMonth == wheelTime.minMonth && endDay > wheelTime.minDay) {
                    wheelTime.maxYear = endYear;
                    wheelTime.maxMonth = endMonth;
                    wheelTime.maxDay = endDay;
                }
            }
        } else if (minstartDate != null && maxEndDate == null) {
            int startYear = minstartDate.get(Calendar.YEAR);
            int startMonth = minstartDate.get(Calendar.MONTH) + 1;
            int startDay = minstartDate.get(Calendar.DATE);
            if (startYear < wheelTime.maxYear) {
                wheelTime.minMonth = startMonth;
                wheelTime.minDay = startDay;
                wheelTime.minYear = startYear;
            } else if (startYear == wheelTime.maxYear) {
                if (startMonth < wheelTime.maxMonth) {
                    wheelTime.minMonth = startMonth;
                    wheelTime.minDay = startDay;
                    wheelTime.minYear = startYear;
                } else if (startMonth == wheelTime.maxMonth && startDay < wheelTime.maxDay) {
                    wheelTime.minMonth = startMonth;
                    wheelTime.minDay = startDay;
                    wheelTime.minYear = startYear;
                }
            }
        } else if (minstartDate != null && maxEndDate != null) {
            // Copies both bounds into wheelTime, converting Calendar's zero-based month to 1 to
            // 12. With no params given, the range is 1900-01-01 to 2099-12-31.
            wheelTime.minYear = minstartDate.get(Calendar.YEAR);
            wheelTime.maxYear = maxEndDate.get(Calendar.YEAR);
            wheelTime.minMonth = minstartDate.get(Calendar.MONTH) + 1;
            wheelTime.maxMonth = maxEndDate.get(Calendar.MONTH) + 1;
            wheelTime.minDay = minstartDate.get(Calendar.DATE);
            wheelTime.maxDay = maxEndDate.get(Calendar.DATE);
        }

        // 大月和小月
        String[] bigMonths = {"1", "3", "5", "7", "8", "10", "12"};
        String[] littleMonths = {"4", "6", "9", "11"};
        List<String> bigMonthList = Arrays.asList(bigMonths);
        List<String> littleMonthList = Arrays.asList(littleMonths);

        wheelTime.selectedYear = mYear;
        // The three wheels come from the picker layout: left for year, center for month, right for
        // day.
        wheelTime.yearPicker = (WheelPicker) wheelTime.findViewById(R.id.wheel_left);
        wheelTime.monthPicker = (WheelPicker) wheelTime.findViewById(R.id.wheel_center);
        wheelTime.dayPicker = (WheelPicker) wheelTime.findViewById(R.id.wheel_right);

        // 年
        wheelTime.yearPicker.setData(WheelTime.buildLabeledRange("year", wheelTime.minYear, wheelTime.maxYear));
        // Saved positions are indexes into each wheel's data. For example, with the 1900 fallback
        // lower bound and a default year of 2024, the year wheel starts at index 124.
        wheelTime.savedYearPosition = mYear - wheelTime.minYear;

        // 月
        if (wheelTime.minYear == wheelTime.maxYear) {
            wheelTime.monthPicker.setData(WheelTime.buildLabeledRange("month", wheelTime.minMonth, wheelTime.maxMonth));
            // The index is the 1-based month minus the first listed month. For example, minMonth 3
            // and a default of April (mMonth 3) give index 1.
            wheelTime.savedMonthPosition = mMonth + 1 - wheelTime.minMonth;
        } else if (mYear == wheelTime.minYear) {
            wheelTime.monthPicker.setData(WheelTime.buildLabeledRange("month", wheelTime.minMonth, 12));
            wheelTime.savedMonthPosition = mMonth + 1 - wheelTime.minMonth;
        } else if (mYear == wheelTime.maxYear) {
            wheelTime.monthPicker.setData(WheelTime.buildLabeledRange("month", 1, wheelTime.maxMonth));
            // Lists starting at January make the index equal to the zero-based month.
            wheelTime.savedMonthPosition = mMonth;
        } else {
            wheelTime.monthPicker.setData(WheelTime.buildLabeledRange("month", 1, 12));
            wheelTime.savedMonthPosition = mMonth;
        }

        // 日，按大小月和闰年确定天数
        int selectedMonth = mMonth + 1;
        if (wheelTime.minYear == wheelTime.maxYear && wheelTime.minMonth == wheelTime.maxMonth) {
            if (bigMonthList.contains(String.valueOf(selectedMonth))) {
                if (wheelTime.maxDay > 31) {
                    wheelTime.maxDay = 31;
                }
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, wheelTime.maxDay));
            } else if (littleMonthList.contains(String.valueOf(selectedMonth))) {
                if (wheelTime.maxDay > 30) {
                    wheelTime.maxDay = 30;
                }
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, wheelTime.maxDay));
            } else if (mYear % 4 == 0 && mYear % 100 != 0 || mYear % 400 == 0) {
                if (wheelTime.maxDay > 29) {
                    wheelTime.maxDay = 29;
                }
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, wheelTime.maxDay));
            } else {
                if (wheelTime.maxDay > 28) {
                    wheelTime.maxDay = 28;
                }
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, wheelTime.maxDay));
            }
            // The index counts from minDay; for example, minDay 10 and a default date of 15 give
            // index 5.
            wheelTime.savedDayPosition = mDate - wheelTime.minDay;
        } else if (mYear == wheelTime.minYear && selectedMonth == wheelTime.minMonth) {
            if (bigMonthList.contains(String.valueOf(selectedMonth))) {
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, 31));
            } else if (littleMonthList.contains(String.valueOf(selectedMonth))) {
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, 30));
            } else if (mYear % 4 == 0 && mYear % 100 != 0 || mYear % 400 == 0) {
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, 29));
            } else {
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", wheelTime.minDay, 28));
            }
            wheelTime.savedDayPosition = mDate - wheelTime.minDay;
        } else if (mYear == wheelTime.maxYear && selectedMonth == wheelTime.maxMonth) {
            if (bigMonthList.contains(String.valueOf(selectedMonth))) {
                if (wheelTime.maxDay > 31) {
                    wheelTime.maxDay = 31;
                }
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1, wheelTime.maxDay));
            } else if (littleMonthList.contains(String.valueOf(selectedMonth))) {
                if (wheelTime.maxDay > 30) {
                    wheelTime.maxDay = 30;
                }
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1, wheelTime.maxDay));
            } else if (mYear % 4 == 0 && mYear % 100 != 0 || mYear % 400 == 0) {
                if (wheelTime.maxDay > 29) {
                    wheelTime.maxDay = 29;
                }
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1, wheelTime.maxDay));
            } else {
                if (wheelTime.maxDay > 28) {
                    wheelTime.maxDay = 28;
                }
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1, wheelTime.maxDay));
            }
            // Lists starting at day 1 make the index the day of month minus 1.
            wheelTime.savedDayPosition = mDate - 1;
        } else {
            if (bigMonthList.contains(String.valueOf(selectedMonth))) {
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1, 31));
            } else if (littleMonthList.contains(String.valueOf(selectedMonth))) {
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1, 30));
            } else if (mYear % 4 == 0 && mYear % 100 != 0 || mYear % 400 == 0) {
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1, 29));
            } else {
                wheelTime.dayPicker.setData(WheelTime.buildLabeledRange("day", 1, 28));
            }
            wheelTime.savedDayPosition = mDate - 1;
        }

        // The year and month wheels get change listeners built from the same wheel state and month
        // lists.
        wheelTime.yearPicker.setOnItemSelectedListener(new YearChangeListener(wheelTime, bigMonthList, littleMonthList));
        wheelTime.monthPicker.setOnItemSelectedListener(new MonthChangeListener(wheelTime, bigMonthList, littleMonthList));
        if (wheelTime.visibleFields.length != 3) {
            throw new IllegalArgumentException("type[] length is not 3");
        }
        // Each wheel's visibility follows its entry in visibleFields. A hidden wheel is GONE and
        // takes no space.
        wheelTime.yearPicker.setVisibility(wheelTime.visibleFields[0] ? View.VISIBLE : View.GONE);
        wheelTime.monthPicker.setVisibility(wheelTime.visibleFields[1] ? View.VISIBLE : View.GONE);
        wheelTime.dayPicker.setVisibility(wheelTime.visibleFields[2] ? View.VISIBLE : View.GONE);
        // The task receives wheelTime, which holds the saved year, month and day positions. It is
        // posted 100 ms later through the year wheel, after all three wheels have their data.
        wheelTime.yearPicker.postDelayed(new RestoreSelectionTask(wheelTime), 100L);

        // A pick reports year, month and date exactly as the dialog gives them. An unpicked close
        // reports plain false with no error.
        startDatePicker.listener = new DatePickerDialog.DatePickerListener() {
            @Override
            public void onDateSelected(boolean picked, int year, int month, int date) {
                if (picked) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("year", year);
                        result.put("month", month);
                        result.put("date", date);
                        callback.actionDidFinish(null, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the JSON cannot be built, the pick is reported as a failed error
                        // instead.
                        callback.actionDidFinish(HybridActionError.getFailedError(), null);
                    }
                } else {
                    callback.actionDidFinish(null, false);
                }
            }
        };
    }

    /**
     * 根据date_format 返回是否显示
     *
     * @param dateformat
     */
    private boolean[] getType(String dateformat) {
        // Returns visibility flags for year, month and day. A missing, empty or unknown format
        // shows all three, and only dd hides both year and month.
        boolean[] type;
        if (TextUtils.equals("yyyy_mm", dateformat)) {
            type = new boolean[]{true, true, false};
        } else if (TextUtils.equals("mm_dd", dateformat)) {
            type = new boolean[]{false, true, true};
        } else if (TextUtils.equals("yyyy", dateformat)) {
            type = new boolean[]{true, false, false};
        } else if (TextUtils.equals("mm", dateformat)) {
            type = new boolean[]{false, true, false};
        } else if (TextUtils.equals("dd", dateformat)) {
            type = new boolean[]{false, false, true};
        } else {
            type = new boolean[]{true, true, true}; //yyyy-mm-dd
        }
        return type;
    }

}
