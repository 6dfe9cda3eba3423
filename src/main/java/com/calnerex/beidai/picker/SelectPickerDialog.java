/*
 * Builds an AlertDialog holding one NumberPicker per column of the select data, and each wheel
 * starts on the item whose value matches that column's selected value. The positive button, the
 * negative button and a cancel of the dialog all go through finish. finish reads each wheel's
 * position back into that column's item value and reports the list to selectListener. It then
 * drops the listener, so any later finish does nothing.
 */
package com.calnerex.beidai.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.calnerex.beidai.picker.model.SelectData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one item in each column of a page's select (bdSelect): a wheel per column,
 * starting at the page's selected values; confirm hands the picked values to the listener,
 * cancel hands it failure.
 */
public class SelectPickerDialog {

    public interface SelectListener {
        void onSelected(boolean success, List<Object> checkedValList);
    }

    /**
     * Read only when the dialog finishes, so it can be set any time before that; finish sets it
     * back to null.
     */
    public SelectListener selectListener;

    private final AlertDialog dialog;
    private final List<NumberPicker> wheels = new ArrayList<>();
    private final SelectData data;

    public SelectPickerDialog(Context context, SelectData data) {
        this.data = data;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int c = 0; c < data.cols.size(); c++) {
            List<SelectData.Item> items = data.cols.get(c);
            NumberPicker wheel = new NumberPicker(context);
            // An empty column still gets one blank title, because the wheel needs at least one
            // displayed value for its range of 0 to length minus 1.
            String[] titles = new String[Math.max(1, items.size())];
            int start = 0;
            for (int i = 0; i < items.size(); i++) {
                titles[i] = items.get(i).title;
                // Values are compared as strings, so 1 and "1" match. When several items match,
                // the last one wins, and with no match the wheel starts at 0.
                if (data.selectedValue != null && c < data.selectedValue.size()
                        && String.valueOf(items.get(i).value).equals(String.valueOf(data.selectedValue.get(c)))) {
                    start = i;
                }
            }
            if (items.isEmpty()) {
                titles[0] = "";
            }
            wheel.setDisplayedValues(titles);
            wheel.setMinValue(0);
            wheel.setMaxValue(titles.length - 1);
            wheel.setValue(start);
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            wheels.add(wheel);
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(data.title)
                .setView(row)
                .setPositiveButton(TextUtils.isEmpty(data.confirmText) ? "确定" : data.confirmText,
                        (d, which) -> finish(true))
                .setNegativeButton(TextUtils.isEmpty(data.cancelText) ? "取消" : data.cancelText,
                        (d, which) -> finish(false))
                .setOnCancelListener((DialogInterface d) -> finish(false))
                .create();
    }

    public void show() {
        dialog.show();
    }

    private void finish(boolean success) {
        if (selectListener == null) {
            return;
        }
        List<Object> values = new ArrayList<>();
        // On failure the loop never runs and the list stays empty. An empty column adds nothing,
        // so the list can be shorter than the number of columns.
        for (int c = 0; success && c < wheels.size(); c++) {
            List<SelectData.Item> items = data.cols.get(c);
            if (!items.isEmpty()) {
                values.add(items.get(wheels.get(c).getValue()).value);
            }
        }
        // The listener is cleared before the call, so a second finish on this dialog reports
        // nothing.
        SelectListener listener = selectListener;
        selectListener = null;
        listener.onSelected(success, values);
    }
}
