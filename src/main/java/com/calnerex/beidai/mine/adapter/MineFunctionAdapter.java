/*
 * Binds MineFunctionModel entries to grid cells, each showing an icon loaded from a URL and a
 * title. The base paging adapter holds the item list and calls createDataViewHolder to inflate a
 * cell and bindDataViewHolder to fill it at a position. The view holder looks up the icon and
 * title views once, when the cell is created, so each bind only sets their contents.
 */
package com.calnerex.beidai.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.mine.model.MineFunctionModel;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;

import java.util.List;

public class MineFunctionAdapter extends PageRecyclerViewAdapter<MineFunctionModel> {

    private Context context;

    public MineFunctionAdapter(Context context, List<MineFunctionModel> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching to the RecyclerView, which adds the cell
        // itself; true would attach it to the parent here as well.
        return new MineFunctionViewHolder(LayoutInflater.from(context).inflate(R.layout.beidai_item_mine_function, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        MineFunctionViewHolder viewHolder = (MineFunctionViewHolder) holder;
        // The position indexes straight into the base adapter's list, so it must be within
        // 0..size-1 of getItems().
        MineFunctionModel mineFunctionModel = getItems().get(position);
        ImageRequest request = ImageLoader.with(context);
        // The placeholder drawable fills the icon until the image at mImageUrl is loaded into it.
        request.placeholderResId = R.drawable.default_80_80;
        request.load(mineFunctionModel.mImageUrl).into(viewHolder.icon);
        viewHolder.title.setText(mineFunctionModel.mTitle);
    }

    final class MineFunctionViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;

        public MineFunctionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }

    }
}
