/*
 * Lists loan agent channels and decides what a tap on each row's apply button does. Each row shows
 * a name, formatted description, amount, label, icon, an optional tip and up to two tag notes. All
 * rows share one view type, and the row count is items.size(). On a tap the listener checks in
 * order: a disabled toast, then a detail dialog or message, then, for a logged-in user, opening
 * the channel url and recording a tracking event.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.AgentChannel;
import com.calnerex.beidai.borrow.views.ChannelDetailDialog;
import com.calnerex.beidai.util.EventTracker;
import com.calnerex.beidai.util.FontUtils;
import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;
import com.valsaro.minebex.utils.MoneyFormatter;
import com.valsaro.minebex.utils.ToastUtils;

import java.util.List;

/**
 * 借款-中介渠道项Adapter
 */
public class BorrowAgentChannelAdapter extends BaseRecyclerViewAdapter<AgentChannel> {
    /**
     * Context used for toasts, dialogs, routing and image loads started from rows.
     */
    private Context context;

    public BorrowAgentChannelAdapter(Context context, List<AgentChannel> items) {
        super(context, items);
        this.context = context;
    }

    /**
     * Every row uses the same layout, so a single view type 0 is enough.
     */
    @Override
    public final int getDataViewType(int position) {
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.beidai_layout_borrow_agent_channel_item, parent, false));
    }

    @Override
    public final int getDataCount() {
        return items.size();
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder h = (ViewHolder) holder;
        final AgentChannel item = items.get(position);
        h.name.setText(item.name);
        // A non-empty desc is passed to MoneyFormatter.format with the extra arguments 0, null,
        // null; a null or empty desc shows as blank text and never reaches the formatter.
        h.desc.setText(TextUtils.isEmpty(item.desc) ? "" : MoneyFormatter.format(item.desc, 0, null, null));
        h.money.setText(item.money);
        h.label.setText(item.label);
        // The button looks selected only for enabled channels; the click handler reads disabled
        // again when the tap happens.
        h.applyButton.setSelected(!item.disabled);
        h.applyButton.setText(item.buttonText);
        // Hides the divider under the last row only: with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        h.divider.setVisibility(position == getItems().size() - 1 ? View.GONE : View.VISIBLE);
        // A null or empty tip collapses the line so it takes no space.
        h.tip.setVisibility(TextUtils.isEmpty(item.tip) ? View.GONE : View.VISIBLE);
        h.tip.setText(item.tip);

        ImageLoader.with(context).load(item.iconUrl).into(h.icon);
        // tip
        TextView tip1 = h.tip1;
        TextView tip2 = h.tip2;

        // At most two tags are shown, so tags ["a", "b", "c"] show "a" and "b". Every branch sets
        // both visibilities because a recycled row may still carry the previous item's state.
        List<String> notes = item.tags;
        if (notes == null || notes.size() == 0) {
            tip1.setVisibility(View.GONE);
            tip2.setVisibility(View.GONE);
        } else {
            if (notes.size() == 1) {
                tip1.setVisibility(View.VISIBLE);
                tip2.setVisibility(View.GONE);
                tip1.setText(notes.get(0));
            } else {
                tip1.setVisibility(View.VISIBLE);
                tip2.setVisibility(View.VISIBLE);
                tip1.setText(notes.get(0));
                tip2.setText(notes.get(1));
            }
        }
        // The listener captures the item bound now, and each bind replaces the listener on a
        // recycled row.
        h.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled channel never navigates; it shows disabledTip as a short toast, or
                // does nothing when that tip is empty.
                if (item.disabled) {
                    if (!TextUtils.isEmpty(item.disabledTip)) {
                        Toast.makeText(context, item.disabledTip, Toast.LENGTH_SHORT).show();
                    }
                } else if (item.detail != null) {
                    // When detail is present, an empty message opens ChannelDetailDialog with that
                    // detail, and a non-empty message is only shown as a toast.
                    if (TextUtils.isEmpty(item.detail.message)) {
                        new ChannelDetailDialog(context, item.detail).show();
                    } else {
                        ToastUtils.show(item.detail.message);
                    }
                } else {
                    // Without a url the tap does nothing.
                    if (TextUtils.isEmpty(item.url)) {
                        return;
                    }
                    // A logged-out user is sent to the login route and the channel url is not
                    // opened, so the tap has to be repeated after login.
                    if (!AccountManager.isLogin()) {
                        HBRouter.open(context, "beidai://bbd/user/login");
                        return;
                    }
                    UrlRouter.open(context, item.url, null, true);
                    // The event value joins the fixed prefix, the channel name and the button
                    // text, so name "X" with button "Apply" gives "借钱首页_X_Apply"; it is tracked
                    // only after the url is opened.
                    EventTracker.track("e_name", "借钱首页_" + item.name + "_" + item.buttonText);
                }
            }
        });
    }

    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView desc;
        public TextView money;
        public TextView label;
        public TextView applyButton;
        public View divider;
        public ImageView icon;
        public TextView tip;
        public TextView tip1;
        public TextView tip2;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            money = (TextView) itemView.findViewById(R.id.tv_money);
            label = (TextView) itemView.findViewById(R.id.tv_label);
            applyButton = (TextView) itemView.findViewById(R.id.btn_apply);
            divider = itemView.findViewById(R.id.divider);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tip = (TextView) itemView.findViewById(R.id.tv_tip);
            tip1 = (TextView) itemView.findViewById(R.id.tv_tip_1);
            tip2 = (TextView) itemView.findViewById(R.id.tv_tip_2);

            // The amount text gets the FontUtils typeface once here, not on every bind.
            money.setTypeface(FontUtils.getTypeface(itemView.getContext()));
        }
    }
}
