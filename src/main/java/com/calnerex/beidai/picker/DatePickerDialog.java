package com.calnerex.beidai.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calnerex.beidai.picker.view.WheelTime;

/**
 * Lets the user pick a date on the year, month and day wheels of wheelTime (its caller sets their
 * range and start); confirm hands the listener the date the wheels show, cancel hands it failure.
 */
public class DatePickerDialog {

    public interface DatePickerListener {
        void onDateSelected(boolean picked, int year, int month, int date);
    }

    public DatePickerListener listener;
    public final WheelTime wheelTime;

    private final AlertDialog dialog;

    public DatePickerDialog(Context context) {
        wheelTime = new WheelTime(context);
        dialog = new AlertDialog.Builder(context)
                .setView(wheelTime)
                .setPositiveButton("确定", (d, which) -> finish(true))
                .setNegativeButton("取消", (d, which) -> finish(false))
                .setOnCancelListener((DialogInterface d) -> finish(false))
                .create();
    }

    public void show() {
        dialog.show();
    }

    private void finish(boolean picked) {
        if (listener == null) {
            return;
        }
        DatePickerListener done = listener;
        listener = null;
        if (picked) {
            done.onDateSelected(true, wheelTime.getSelectedValue(1), wheelTime.getSelectedValue(2),
                    wheelTime.getSelectedValue(3));
        } else {
            done.onDateSelected(false, 0, 0, 0);
        }
    }
}
