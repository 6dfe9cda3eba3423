/*
 * Puts all three wheels of a WheelTime back to the positions saved in its savedYearPosition,
 * savedMonthPosition and savedDayPosition fields, year first.
 */
package com.calnerex.beidai.picker.view;

public final class RestoreSelectionTask implements Runnable {
    private WheelTime wheelTime;

    public RestoreSelectionTask(WheelTime view) {
        this.wheelTime = view;
    }

    @Override
    public final void run() {
        wheelTime.yearPicker.setSelectedItemPosition(wheelTime.savedYearPosition);
        wheelTime.monthPicker.setSelectedItemPosition(wheelTime.savedMonthPosition);
        wheelTime.dayPicker.setSelectedItemPosition(wheelTime.savedDayPosition);
    }
}
