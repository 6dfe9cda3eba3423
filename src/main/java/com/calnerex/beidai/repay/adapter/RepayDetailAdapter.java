/*
 * Shows repay items as rows with money, date and a checkbox. A tap flips the checkbox only if the
 * checked items still form an unbroken run from the top. Example with three items, the first two
 * checked: tapping the third checks it, because the item before it is checked. Tapping the first
 * is refused with a toast, because the second is still checked. Tapping the second unchecks it.
 * Each accepted change is reported to RepayItemCheckListener with the item's repayItemId. Rows
 * whose state is 3 are greyed and cannot be tapped.
 */
package com.calnerex.beidai.repay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.repay.model.RepayDetail;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款详情适配器
 */
public class RepayDetailAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the list. Check state is held in each item's isChecked field.
     */
    private List<RepayDetail.DataList> items = new ArrayList<>();
    private Context context;
    /**
     * Told only about accepted changes. A refused tap sends no call.
     */
    private RepayItemCheckListener listener;

    public RepayDetailAdapter(Context context, RepayItemCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<RepayDetail.DataList> items) {
        // A null list is ignored and the current rows stay as they are.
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
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.beidai_activity_repay_detail_item, parent, false);
            holder = new DetailViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        final RepayDetail.DataList item = items.get(position);
        if (item != null) {
            holder.moneyView.setText(item.money);
            holder.dateView.setText(item.date);
            // Views are recycled, so the checkbox is set from the item on every bind.
            holder.checkBox.setChecked(item.isChecked);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view passed in is the tapped rootView, so this finds that row's
                    // checkbox.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                    if (item.isChecked) {
                        // Unchecking is allowed only when the next item is unchecked or there is
                        // no next item.
                        boolean next = isNextUnchecked(position);
                        if (next) {
                            item.isChecked = false;
                            checkBox.setChecked(false);
                            listener.onItemChecked(item.repayItemId, item.isChecked);
                        } else {
                            ToastUtils.show("请优先还款最近一期账单哦～");
                            // On a refused tap the checked state is set back to true, so the
                            // checkbox does not change.
                            item.isChecked = true;
                            checkBox.setChecked(true);
                        }
                    } else {
                        // Checking is allowed only when the previous item is checked or this is
                        // the first item.
                        boolean previous = isPreviousChecked(position);
                        if (previous) {
                            item.isChecked = true;
                            checkBox.setChecked(true);
                            listener.onItemChecked(item.repayItemId, item.isChecked);
                        } else {
                            ToastUtils.show("请优先还款最近一期账单哦～");
                            item.isChecked = false;
                            checkBox.setChecked(false);
                        }
                    }
                }
            });
            // Rows with state 3 are greyed and disabled. The else branch restores colour and
            // enabled state, because a recycled row may have been disabled before.
            if (item.state == 3) {
                holder.dateView.setTextColor(Color.parseColor("#B8B8B8"));
                holder.moneyView.setTextColor(Color.parseColor("#B8B8B8"));
                holder.checkBox.setEnabled(false);
                holder.rootView.setEnabled(false);
            } else {
                holder.dateView.setTextColor(Color.parseColor("#3D3D3D"));
                holder.moneyView.setTextColor(Color.parseColor("#3D3D3D"));
                holder.checkBox.setEnabled(true);
                holder.rootView.setEnabled(true);
            }
        }
        return convertView;
    }

    private boolean hasNextItem(int position) {
        boolean has = false;
        // True for every position except the last. With three items, position 2 gives false.
        if (position + 1 != items.size()) {
            has = true;
        }
        return has;
    }

    private boolean hasPreviousItem(int position) {
        boolean has = false;
        // True for every position except the first.
        if (position != 0) {
            has = true;
        }
        return has;
    }


    private boolean isNextUnchecked(int position) {
        RepayDetail.DataList nextItem = null;
        if (hasNextItem(position)) {
            nextItem = items.get(position + 1);
        }
        // Having no next item counts as unchecked, so the last row can always be unchecked.
        if (nextItem == null || !nextItem.isChecked) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isPreviousChecked(int position) {
        RepayDetail.DataList previousItem = null;
        if (hasPreviousItem(position)) {
            previousItem = items.get(position - 1);
        }
        // Having no previous item counts as checked, so the first row can always be checked.
        if (previousItem == null || previousItem.isChecked) {
            return true;
        } else {
            return false;
        }
    }

    public static class DetailViewHolder {
        View rootView;
        TextView dateView;
        TextView moneyView;
        CheckBox checkBox;

        DetailViewHolder(View view) {
            rootView = view.findViewById(R.id.rl);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            moneyView = (TextView) view.findViewById(R.id.tv_value);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

}
