/*
 * Lists service entries as title rows. Tapping a row routes to its target through UrlRouter. The
 * target is stored as the row view's tag, so the listener always reads the value bound last. Rows
 * with an empty or null target do nothing when tapped.
 */
package com.calnerex.beidai.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.BaseListAdapter;
import com.calnerex.beidai.mine.model.MineService;
import com.calnerex.beidai.util.UrlRouter;

public class ServiceAdapter extends BaseListAdapter<MineService.ServiceItem> {

    public ServiceAdapter(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // No header or footer rows; onBindViewHolder uses the adapter position directly as the
        // items index.
        footerCount = 0;
        headerCount = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(inflater.inflate(R.layout.beidai_mine_view_service_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ServiceViewHolder) {
            ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
            viewHolder.titleView.setText(items.get(position).title);
            // The tag is rewritten at each bind, so a recycled row routes to its new entry, not
            // the old one.
            viewHolder.itemView.setTag(items.get(position).target);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String target = (String) v.getTag();
                    // TextUtils.isEmpty covers both null and "". A missing target makes the row
                    // inert, although it still accepts clicks.
                    if (!TextUtils.isEmpty(target)) {
                        UrlRouter.route(context, target);
                    }
                }
            });
        }
    }

    private static class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
