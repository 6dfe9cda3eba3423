/*
 * Shows repayment records as ListView rows with money, date and an expandable detail area. A row
 * tap stores the record on the tapped view and passes that view to the listener given to the
 * constructor. If isShowDetail is true, the row shows principal and interest and an up arrow; if
 * false, it hides them and shows a down arrow. The adapter never changes isShowDetail itself. The
 * caller changes it, for example through getData, and then refreshes the list.
 */
package com.calnerex.beidai.repay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.repay.model.RepayRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款明细适配器
 */
public class RepayRecordAdapter extends BaseAdapter {
    /**
     * getData hands out this same list, so changes the caller makes to it appear after the next
     * refresh.
     */
    private List<RepayRecord.RepayRecordData> items = new ArrayList<>();
    private Context context;
    /**
     * Shared by every row. It finds the tapped record in the view's keyed tag.
     */
    private View.OnClickListener clickListener;

    public RepayRecordAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setData(List<RepayRecord.RepayRecordData> data) {
        // A null list is ignored.
        if (data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<RepayRecord.RepayRecordData> getData() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.beidai_repay_record_item, parent, false);
            holder = new RecordViewHolder(convertView);
            // The holder is stored under its own resource-id key rather than the plain tag, and it
            // is read back with the same key.
            convertView.setTag(R.id.beidai_repay_detail_holder, holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag(R.id.beidai_repay_detail_holder);
        }
        final RepayRecord.RepayRecordData record = items.get(position);
        if (record != null) {
            holder.moneyView.setText(record.money);
            holder.labelView.setText(record.date);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set on the view at tap time, so the listener always sees the record this row
                    // shows now, even after recycling.
                    view.setTag(R.id.beidai_repay_detail_item, record);
                    clickListener.onClick(view);
                }
            });
            // Both branches set the arrow and the detail area's visibility, because a recycled row
            // may have been expanded before.
            if (record.isShowDetail) {
                holder.detailView.setVisibility(View.VISIBLE);
                // Principal and interest are filled in only while expanded. A collapsed row keeps
                // whatever text it had, hidden.
                holder.principalView.setText(record.principal);
                holder.interestView.setText(record.interest);
                holder.arrowView.setImageResource(R.drawable.beidai_ic_arrow_up);
            } else {
                holder.detailView.setVisibility(View.GONE);
                holder.arrowView.setImageResource(R.drawable.beidai_ic_arrow_down);
            }
        }
        return convertView;
    }

    /**
     * Its fields are public, so code outside the adapter can read a row's views.
     */
    public static class RecordViewHolder {
        public View rootView;
        public TextView moneyView;
        public TextView labelView;
        public ImageView arrowView;
        public View detailView;
        public TextView interestView;
        public TextView principalView;

        RecordViewHolder(View view) {
            rootView = view.findViewById(R.id.rl);
            moneyView = (TextView) view.findViewById(R.id.tv_money);
            labelView = (TextView) view.findViewById(R.id.tv_label);
            arrowView = (ImageView) view.findViewById(R.id.iv_right_icon);
            detailView = view.findViewById(R.id.rl_detail);
            interestView = (TextView) view.findViewById(R.id.tv_interest);
            principalView = (TextView) view.findViewById(R.id.tv_principal);
        }
    }
}
