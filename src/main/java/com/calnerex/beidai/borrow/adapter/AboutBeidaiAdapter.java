/*
 * Shows a paged list of about-page entries, each a title with a remote icon. The parent
 * PageRecyclerViewAdapter asks createDataViewHolder for a row view and bindDataViewHolder to fill
 * it from getItems() by position. The context kept here is used both to inflate rows and to start
 * each image load.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.AboutBeidaiModel;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;

import java.util.List;

/**
 * 关于页面列表适配器 Adapter
 */
public class AboutBeidaiAdapter extends PageRecyclerViewAdapter<AboutBeidaiModel.Item> {

    /**
     * Context for inflating rows and starting image requests; it is the same one passed to the
     * parent constructor.
     */
    private Context context;

    public AboutBeidaiAdapter(Context context, List<AboutBeidaiModel.Item> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new IconTitleHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.beidai_item_about_beidai, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes getItems() directly, so it is treated as a data position.
        AboutBeidaiModel.Item iconTitle = getItems().get(position);
        IconTitleHolder iconTitleHolder = (IconTitleHolder) holder;
        iconTitleHolder.title.setText(iconTitle.title);
        // A new request is built on every bind, so the placeholder is set each time before load
        // and shows while the icon is fetched.
        ImageRequest request = ImageLoader.with(context);
        request.placeHolder = R.drawable.default_80_80;
        request.load(iconTitle.icon).into(iconTitleHolder.icon);
    }

    /**
     * Keeps the icon and title views found once per inflated row, so binding does not search the
     * layout again.
     */
    final class IconTitleHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public IconTitleHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_header);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
