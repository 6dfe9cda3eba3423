/*
 * Shows monthly repayment entries as ListView rows for RepayListActivity. Each row shows the
 * amount, a status label, and the date and loan label joined by a space. A row tap opens the
 * entry's target through UrlRouter, but only if that target is non-empty. setData replaces the
 * rows, while a null list keeps the current ones.
 */
package com.calnerex.beidai.repay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.repay.model.RepayMonthModel;
import com.calnerex.beidai.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款月份数据适配器
 */
public class RepayMonthAdapter extends BaseAdapter {
    /**
     * Starts empty and is never replaced. setData only changes what it contains.
     */
    private List<RepayMonthModel.RepayMonthData> items = new ArrayList<>();
    private Context context;

    public RepayMonthAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RepayMonthModel.RepayMonthData> items) {
        // A null list is ignored, so the rows already shown stay on screen.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MonthViewHolder holder;
        // A new row is inflated only when there is no recycled view. Otherwise the holder is read
        // back from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.beidai_repay_list_item, parent, false);
            holder = new MonthViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MonthViewHolder) convertView.getTag();
        }
        final RepayMonthModel.RepayMonthData month = items.get(position);
        // For a null entry nothing is bound, so a recycled row keeps its old text and click
        // handler.
        if (month != null) {
            holder.moneyView.setText(month.money);
            holder.labelView.setText(month.statusLabel);
            // Plain string joining, so a null date or loan label appears as the text "null". For
            // example, date A and label B show as "A B".
            holder.descView.setText(month.date + " " + month.loanLabel);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // A null or empty target makes the tap do nothing.
                    if (!TextUtils.isEmpty(month.target)) {
                        UrlRouter.open(context, month.target);
                    }
                }
            });
        }
        return convertView;
    }

    public static class MonthViewHolder {
        View rootView;
        TextView moneyView;
        TextView labelView;
        TextView descView;

        MonthViewHolder(View view) {
            rootView = view.findViewById(R.id.rl);
            moneyView = (TextView) view.findViewById(R.id.tv_money);
            labelView = (TextView) view.findViewById(R.id.tv_label);
            descView = (TextView) view.findViewById(R.id.tv_desc);
        }
    }
}
