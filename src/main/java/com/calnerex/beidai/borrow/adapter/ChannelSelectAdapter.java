/*
 * Lists borrowing channels to choose from and checks the row whose channel code equals the string
 * given to the constructor. Usable rows show a checkbox, and a tap on it is passed to
 * OnChannelSelectListener with that row's channel. Unusable rows are dimmed and show a prompt
 * instead. The adapter keeps only the constructor's code, and binding compares each row against
 * it.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.BorrowChannels;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;

import java.util.List;

public class ChannelSelectAdapter extends
        PageRecyclerViewAdapter<BorrowChannels.Channel> {

    /**
     * Code of the chosen channel, compared with each row's code through TextUtils.equals, which
     * treats two nulls as equal.
     */
    private String channel;
    /**
     * May be null, in which case checkbox taps are not reported.
     */
    private OnChannelSelectListener listener;

    public ChannelSelectAdapter(Context context, List<BorrowChannels.Channel> items, String channel,
            OnChannelSelectListener listener) {

        super(context, items);
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.beidai_item_channel_select, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This local shadows the field, which is reached below as this.channel.
        final BorrowChannels.Channel channel = getItems().get(position);

        ChannelHolder h = (ChannelHolder) holder;
        h.name.setText(channel.name);
        h.desc.setText(channel.desc);

        // Unusable channels get half alpha, no checkbox and their prompt text, so they offer
        // nothing to tap for selection.
        if (channel.canUse) {
            h.content.setAlpha(1f);
            h.checkBox.setVisibility(View.VISIBLE);
            h.prompt.setVisibility(View.GONE);
        } else {
            h.content.setAlpha(0.5f);
            h.checkBox.setVisibility(View.GONE);
            h.prompt.setVisibility(View.VISIBLE);
            h.prompt.setText(channel.prompt);
        }

        // The row is checked only on a code match. Setting false in the other branch clears a
        // check left on a recycled row.
        if (TextUtils.equals(channel.channel, this.channel)) {
            h.checkBox.setChecked(true);
        } else {
            h.checkBox.setChecked(false);
        }

        // 最后一项去掉分隔线
        if (position == getItems().size() - 1) {
            // With 4 channels, only position 3 hides the separator.
            h.indicator.setVisibility(View.GONE);
        } else {
            h.indicator.setVisibility(View.VISIBLE);
        }

        // The callback receives the channel object bound to this row when the listener was set.
        h.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onChannelSelected(channel);
                }
            }
        });
    }

    final class ChannelHolder extends RecyclerView.ViewHolder {

        private View indicator;
        private TextView name;
        private TextView desc;
        private TextView prompt;
        private CheckBox checkBox;
        private View content;

        public ChannelHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            prompt = (TextView) itemView.findViewById(R.id.tv_prompt);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            content = itemView.findViewById(R.id.rl_content);
            indicator = itemView.findViewById(R.id.indicator);

        }
    }

    /**
     * Told which channel's checkbox was tapped; only usable rows show a checkbox.
     */
    public interface OnChannelSelectListener {
        void onChannelSelected(BorrowChannels.Channel channel);
    }
}
