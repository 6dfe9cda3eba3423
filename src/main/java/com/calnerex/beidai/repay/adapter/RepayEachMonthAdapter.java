/*
 * Keeps its own copy of month rows and turns each into a list row showing its label, money and
 * state label. setItems replaces the copy and notifies attached views. getView inflates a row only
 * when none is recycled, caches its TextViews in a ViewHolder stored as a view tag, and rebinds
 * them on reuse.
 */
package com.calnerex.beidai.repay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.repay.model.RepayMonthModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ListView of RepayMonth
 */
public class RepayEachMonthAdapter extends BaseAdapter {
    /**
     * This list is never replaced, only cleared and refilled, so getCount returns 0 until setItems
     * receives a list.
     */
    private List<RepayMonthModel.RepayMonthData> items = new ArrayList<>();
    private Context context;

    public RepayEachMonthAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the rows are copied in, so later
     * changes to the caller's list do not reach the adapter until setItems is called again.
     */
    public void setItems(List<RepayMonthModel.RepayMonthData> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it follows the row's place in the list and not its
        // content.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.beidai_repay_month_item, viewGroup, false);
            holder = new ViewHolder(view);
            // The holder is stored under a keyed tag, so the reuse branch below can fetch it with
            // the same key.
            view.setTag(R.id.beidai_borrow_holder, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.beidai_borrow_holder);
        }

        RepayMonthModel.RepayMonthData item = items.get(i);
        // Null entries are skipped and bind nothing.
        if (item != null) {
            holder.titleView.setText(item.label);
            holder.labelView.setText(item.money);
            holder.statusView.setText(item.stateLabel);
        }

        return view;
    }

    private static class ViewHolder {
        TextView titleView;
        TextView labelView;
        TextView statusView;
        View rootView;

        ViewHolder(View view) {
            rootView = view.findViewById(R.id.rl);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            labelView = (TextView) view.findViewById(R.id.tv_label);
            statusView = (TextView) view.findViewById(R.id.tv_status_label);
        }
    }
}
