/*
 * Binds MineItemModel rows to a list, each with a title, a description given as HTML, and a
 * divider. The base paging adapter holds the list and drives createDataViewHolder and
 * bindDataViewHolder, and the view holder caches the three child views found when the row is
 * created. Because holders are recycled, the divider's visibility is set on every bind, so a
 * holder first used for row 0 shows its divider again when reused lower down.
 */
package com.calnerex.beidai.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.mine.model.MineItemModel;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;
import com.valsaro.minebex.utils.HtmlUtils;

import java.util.List;

public class MineItemAdapter extends PageRecyclerViewAdapter<MineItemModel> {

    private Context context;

    public MineItemAdapter(Context context, List<MineItemModel> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // false for attachToRoot lets the RecyclerView attach the row itself.
        return new MineItemViewHolder(LayoutInflater.from(context).inflate(R.layout.beidai_item_mine_item, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        MineItemViewHolder viewHolder = (MineItemViewHolder) holder;
        MineItemModel item = getItems().get(position);
        viewHolder.titleView.setText(item.mTitle);
        // mDesc goes through HtmlUtils.fromHtml rather than straight to setText, so its markup is
        // turned into styled text before display.
        viewHolder.descView.setText(HtmlUtils.fromHtml(item.mDesc, 0, null, null));
        // the first row has no divider above it
        viewHolder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    final class MineItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descView;
        private View dividerView;

        public MineItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            dividerView = itemView.findViewById(R.id.divider);
        }

    }
}
