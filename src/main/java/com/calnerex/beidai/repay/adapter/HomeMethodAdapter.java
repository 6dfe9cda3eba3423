/*
 * Turns the repay home screen's list of methods into ListView rows, showing each method's title. A
 * row tap is passed, with its position, to the listener set by setItemClickListener.
 * RepayHomeActivity uses that position to look the method up again with getItem. setData replaces
 * the whole list, while a null list is ignored.
 */
package com.calnerex.beidai.repay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.repay.model.RepayHomeData;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 还款首页的方式列表适配器
 */
public class HomeMethodAdapter extends BaseAdapter {
    /**
     * Never null once built: the constructor creates it, and setData only changes its contents.
     */
    private List<RepayHomeData.RepayMethod> methods;
    private Context context;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    public HomeMethodAdapter(Context context) {
        this.context = context;
        // The field has no initializer, so this branch always runs when the object is constructed.
        if (methods == null) {
            methods = new ArrayList<>();
        }
    }

    public void setItemClickListener(BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<RepayHomeData.RepayMethod> data) {
        // A null list leaves the current rows as they are, and no refresh is made.
        if (data != null) {
            methods.clear();
            methods.addAll(data);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return methods.size();
    }

    public Object getItem(int position) {
        return methods.get(position);
    }

    public long getItemId(int position) {
        // The id is the row position, so ids change whenever setData reorders the methods.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeMethodViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.beidai_repay_method_item, parent, false);
            holder = new HomeMethodViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomeMethodViewHolder) convertView.getTag();
        }
        final RepayHomeData.RepayMethod method = this.methods.get(position);
        // For a null entry nothing is bound, so a recycled row keeps the previous row's title and
        // click handler.
        if (method != null) {
            holder.titleView.setText(method.title);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // setItemClickListener must have been called before any row is tapped, because
                    // the listener is used here without a check.
                    itemClickListener.onItemClick(view, position);
                }
            });
        }
        return convertView;
    }

    public static class HomeMethodViewHolder {
        TextView titleView;
        View rootView;

        HomeMethodViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.tv_label);
            this.rootView = view.findViewById(R.id.rl);
        }
    }
}
