/*
 * Backs a list of repay methods held in the public items list. Each row inflates the repay method
 * layout and shows the method's title, and a tap on its rl view calls itemClickListener with the
 * row position. Callers change items directly and then notify the adapter themselves.
 */
package com.calnerex.beidai.repay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.repay.model.RepayBillData;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The repay methods of the bill screen (RepayBillActivity): one row per method, its title shown;
 * a tapped row reports its position to itemClickListener. The bill callback fills items.
 */
public class BillMethodAdapter extends BaseAdapter {
    public final List<RepayBillData.RepayMethod> items = new ArrayList<>();
    /**
     * Read at tap time, so it may be set after the rows are built; when it is null, taps do
     * nothing.
     */
    public BaseRecyclerViewAdapter.OnItemClickListener itemClickListener;
    private final Context context;

    public BillMethodAdapter(Context context) {
        this.context = context;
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
        // A recycled row is reused as it is; the title and click listener below are set again for
        // the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.beidai_repay_method_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_label)).setText(items.get(position).title);
        // A new listener is set on every bind because the row may have been recycled from another
        // position; it captures this call's position.
        convertView.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
