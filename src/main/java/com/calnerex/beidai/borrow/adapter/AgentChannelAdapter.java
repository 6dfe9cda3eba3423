/*
 * Binds a list of LoanChannelInfo records into RecyclerView rows for a list hosted by a Fragment.
 * createHolder inflates the row layout, and AgentChannelHolder looks up its six views once per
 * holder. bindHolder then fills them for each position from items, rendering every text field as
 * HTML and loading the icon through ImageLoader. There is a single view type, and the row count
 * equals the size of items.
 */
package com.calnerex.beidai.borrow.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.LoanChannelInfo;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 描述：中介机构适配器
 */

public class AgentChannelAdapter extends BaseRecyclerAdapter<LoanChannelInfo> {

    public AgentChannelAdapter(Fragment fragment, List<LoanChannelInfo> items) {
        super(fragment, items);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AgentChannelHolder(inflater.inflate(R.layout.beidai_layout_borrow_agent_channel_item, parent, false));
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AgentChannelHolder holder = (AgentChannelHolder) viewHolder;
        LoanChannelInfo item = items.get(position);
        // Fake bold is applied on every bind, so the title is drawn bold whatever text style the
        // layout gives it.
        holder.title.getPaint().setFakeBoldText(true);
        // An empty or null field is set to "" rather than skipped, because the holder is recycled
        // and would otherwise keep the previous row's text.
        if (TextUtils.isEmpty(item.title)) {
            holder.title.setText("");
        } else {
            holder.title.setText(Html.fromHtml(item.title));
        }
        if (TextUtils.isEmpty(item.subTitle)) {
            holder.subTitle.setText("");
        } else {
            holder.subTitle.setText(Html.fromHtml(item.subTitle));
        }
        if (TextUtils.isEmpty(item.creditTitle)) {
            holder.credit.setText("");
        } else {
            holder.credit.setText(Html.fromHtml(item.creditTitle));
        }
        if (TextUtils.isEmpty(item.creditSubTitle)) {
            holder.subCredit.setText("");
        } else {
            holder.subCredit.setText(Html.fromHtml(item.creditSubTitle));
        }
        // The remaining-days view is the only one that collapses: it is GONE when there is no
        // value and is forced back to VISIBLE otherwise, since a recycled holder may have been
        // hidden.
        if (TextUtils.isEmpty(item.leftPayDay)) {
            holder.leftDay.setVisibility(View.GONE);
        } else {
            holder.leftDay.setVisibility(View.VISIBLE);
            holder.leftDay.setText(Html.fromHtml(item.leftPayDay));
        }
        ImageLoader.with(context).load(item.icon).fitWidth().into(holder.icon);
    }

    @Override
    public int getContentItemViewType(int position) {
        // Always 0, so every row shares one layout and holders can be swapped freely between
        // positions.
        return 0;
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    static class AgentChannelHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView subTitle;
        TextView credit;
        TextView subCredit;
        TextView leftDay;

        public AgentChannelHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            credit = (TextView) itemView.findViewById(R.id.tv_credit);
            subCredit = (TextView) itemView.findViewById(R.id.tv_sub_credit);
            leftDay = (TextView) itemView.findViewById(R.id.tv_left_day);
        }

    }
}
