/*
 * Shows the reason strings as single-choice rows and tracks the choice itself. Each tap stores
 * that row's position and redraws the list so only that row is checked.
 */
package com.valsaro.minebex.order.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * The reasons to choose one from; -1 until one is tapped.
 */
public class TurnBackReasonAdapter extends ArrayAdapter<String> {

    private int selectedPosition = -1;

    public TurnBackReasonAdapter(Context context, List<String> reasons) {
        super(context, android.R.layout.simple_list_item_single_choice, reasons);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        // Every call sets the check from selectedPosition, so a recycled view never carries a
        // stale check mark.
        view.setChecked(position == selectedPosition);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap replaces the earlier choice; tapping the chosen row again leaves it
                // chosen.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
