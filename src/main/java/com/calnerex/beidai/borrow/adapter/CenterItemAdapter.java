/*
 * Backs a ListView of repayment plan rows from a borrow history detail; each row shows a label and
 * opens its target on tap. setItems replaces the internal list and redraws. getView reuses convert
 * views and keeps the holder in a keyed tag.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.BorrowHistoryDetail;
import com.calnerex.beidai.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：中间列表项适配器
 */

public class CenterItemAdapter extends BaseAdapter {

    private List<BorrowHistoryDetail.RepayPlan> items = new ArrayList<>();
    private Context context;

    public CenterItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears them.
     */
    public void setItems(List<BorrowHistoryDetail.RepayPlan> newItems) {
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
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
        // The position doubles as the id, so ids do not stay with an entry across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CenterItemHolder holder;
        // A new row is inflated only when the ListView offers no view to reuse. The holder is
        // stored under the beidai_borrow_holder key, so the view's plain tag stays free.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.beidai_borrow_detail_center_item, parent, false);
            holder = new CenterItemHolder(convertView);
            convertView.setTag(R.id.beidai_borrow_holder, holder);
        } else {
            holder = (CenterItemHolder) convertView.getTag(R.id.beidai_borrow_holder);
        }
        final BorrowHistoryDetail.RepayPlan item = items.get(position);
        // A null entry skips binding, so a reused row keeps its earlier label and click handler.
        if (item != null) {
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The plan is also attached to the clicked view under beidai_borrow_item
                    // before routing.
                    v.setTag(R.id.beidai_borrow_item, item);
                    if (!TextUtils.isEmpty(item.target)) {
                        UrlRouter.open(context, item.target);
                    }
                }
            });
            holder.label.setText(item.label);
        }
        return convertView;
    }

    private static class CenterItemHolder {

        View rowLayout;
        TextView label;

        CenterItemHolder(View view) {
            rowLayout = view.findViewById(R.id.rl);
            label = (TextView) view.findViewById(R.id.tv_label);
        }
    }
}
