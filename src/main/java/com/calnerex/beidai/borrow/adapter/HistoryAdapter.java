/*
 * Backs a paged ListView of borrow history entries, each showing money, time and status, and hands
 * row taps to a listener from the caller. setItems replaces the list and addItems appends to it;
 * both redraw. getView reuses convert views and binds the entry at the given position.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.BorrowHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：借款历史列表适配器
 */

public class HistoryAdapter extends BaseAdapter {

    private List<BorrowHistoryItem> items = new ArrayList<>();
    private View.OnClickListener clickListener;
    private Context context;

    public HistoryAdapter(Context context, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.context = context;
    }

    /**
     * Replaces every row; a null list is ignored and the current rows stay.
     */
    public void setItems(List<BorrowHistoryItem> newItems) {
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing rows without clearing, so passing the same entries twice shows
     * them twice.
     */
    public void addItems(List<BorrowHistoryItem> newItems) {
        if (newItems != null) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemHolder holder;
        // Inflates only when the ListView gives no view to reuse. The holder sits under the
        // beidai_borrow_holder tag key and is read back from there on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.beidai_borrow_history_item, parent, false);
            holder = new HistoryItemHolder(convertView);
            convertView.setTag(R.id.beidai_borrow_holder, holder);
        } else {
            holder = (HistoryItemHolder) convertView.getTag(R.id.beidai_borrow_holder);
        }

        final BorrowHistoryItem item = items.get(position);
        // Null entries are not bound, so a reused row keeps whatever it showed before.
        if (item != null) {
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is attached to the tapped view under beidai_borrow_item, so
                    // clickListener can fetch it with getTag using that key. With no listener, the
                    // tap does nothing else.
                    v.setTag(R.id.beidai_borrow_item, item);
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            holder.money.setText(item.money);
            holder.time.setText(item.time);
            holder.status.setText(item.status);
        }
        return convertView;
    }

    private static class HistoryItemHolder {

        View rowLayout;
        TextView money;
        TextView time;
        TextView status;

        HistoryItemHolder(View view) {
            rowLayout = view.findViewById(R.id.ll);
            money = (TextView) view.findViewById(R.id.tv_value);
            time = (TextView) view.findViewById(R.id.tv_time);
            status = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
