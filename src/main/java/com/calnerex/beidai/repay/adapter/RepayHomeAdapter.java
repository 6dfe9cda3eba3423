/*
 * Renders the repayment channel cards on the repay home list. Each row shows name, amount,
 * description, an HTML-formatted remaining-date line and an optional date. The amount colour and
 * the repay button's label and enabled state are chosen from channel.status. A tap on the button
 * passes that row's channel to the OnChannelClickListener given at construction. The rows come
 * from PageRecyclerViewAdapter's getItems.
 */
package com.calnerex.beidai.repay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.utils.FontProvider;
import com.calnerex.beidai.repay.model.RepayHomeData;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;
import com.valsaro.minebex.utils.HtmlUtils;

import java.util.List;

/**
 * 还款首页列表
 */
public class RepayHomeAdapter extends PageRecyclerViewAdapter<RepayHomeData.RepayChannel> {
    /**
     * May be null, in which case button taps do nothing.
     */
    private OnChannelClickListener listener;
    public RepayHomeAdapter(Context context, List<RepayHomeData.RepayChannel> dataList, OnChannelClickListener listener) {
        super(context, dataList);
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup, int i) {
        return new HomeViewHolder(inflater.inflate(R.layout.beidai_item_repay_home, viewGroup, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int i) {
        HomeViewHolder viewHolder = (HomeViewHolder) holder;
        final RepayHomeData.RepayChannel channel = getItems().get(i);
        viewHolder.nameView.setText(channel.mName);
        viewHolder.moneyView.setText(channel.mMoney);
        viewHolder.descView.setText(channel.mDesc);
        // An empty or null value is shown as blank text and is never passed to the HTML parser.
        viewHolder.leftDateView.setText(TextUtils.isEmpty(channel.mLeftDate) ? "" :
                HtmlUtils.fromHtml(channel.mLeftDate, 0, null, null));

        viewHolder.dateView.setText(!TextUtils.isEmpty(channel.mDate) ? channel.mDate : "");
        // The date view is hidden when there is no date, so the row takes no space for it.
        viewHolder.dateView.setVisibility(TextUtils.isEmpty(channel.mDate) ? View.GONE : View.VISIBLE);
        // Status 0 means no repayment is needed and 1 means not yet billed. Both 2 and 3 give the
        // same enabled "repay now" button. Any other value, such as 4 or -1, falls to "paid off".
        // The #80 prefix on the colour is an alpha of 0x80, which draws the amount at about half
        // opacity for the not-billed and paid-off rows.
        if (channel.status == 0) {
            viewHolder.moneyView.setTextColor(Color.parseColor("#3D3D3D"));
            viewHolder.repayButton.setText("无需还款");
            viewHolder.repayButton.setEnabled(false);
        } else if (channel.status == 1) {
            viewHolder.moneyView.setTextColor(Color.parseColor("#803D3D3D"));
            viewHolder.repayButton.setText("未出账");
            viewHolder.repayButton.setEnabled(false);
        } else if (channel.status == 2) {
            viewHolder.moneyView.setTextColor(Color.parseColor("#3D3D3D"));
            viewHolder.repayButton.setText("立即还款");
            viewHolder.repayButton.setEnabled(true);
        } else if (channel.status == 3) {
            viewHolder.moneyView.setTextColor(Color.parseColor("#3D3D3D"));
            viewHolder.repayButton.setText("立即还款");
            viewHolder.repayButton.setEnabled(true);
        } else {
            viewHolder.moneyView.setTextColor(Color.parseColor("#803D3D3D"));
            viewHolder.repayButton.setText("已还清");
            viewHolder.repayButton.setEnabled(false);
        }

        // The listener is set again on every bind, whatever the status, so a recycled holder
        // always reports the channel it currently shows.
        viewHolder.repayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRepayClick(channel);
                }
            }
        });
    }

    static final class HomeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView moneyView;
        public TextView descView;
        public TextView leftDateView;
        public TextView dateView;
        public TextView repayButton;

        public HomeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            moneyView = itemView.findViewById(R.id.tv_money);
            descView = itemView.findViewById(R.id.tv_desc);
            leftDateView = itemView.findViewById(R.id.tv_left_date);
            dateView = itemView.findViewById(R.id.tv_date);
            repayButton = itemView.findViewById(R.id.btn_repay);
            // The amount font is set once per holder when it is created, not on each bind.
            moneyView.setTypeface(FontProvider.getTypeface(itemView.getContext()));
        }
    }

    /**
     * Implemented by the screen that owns the list, which receives the channel whose repay button
     * was tapped.
     */
    public interface OnChannelClickListener {
        void onRepayClick(RepayHomeData.RepayChannel channel);
    }
}
