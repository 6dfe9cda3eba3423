/*
 * View holder for an icon block: a title row above a grid of ad icons. The column count comes from
 * the "key_for_size" argument, defaulting to 4, and it fixes both the GridLayoutManager span and
 * the two-row maximum. Each bind refills the list of the inner IconItemAdapter in place and calls
 * notifyDataSetChanged. That adapter then binds each Ads item's title and image into a
 * ClassifyViewHolder.
 */
package com.valsaro.minebex.bizview.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.bizview.R;
import com.valsaro.minebex.bizview.model.BaseBizModel;
import com.valsaro.minebex.bizview.model.BizModel;
import com.valsaro.minebex.bizview.model.IconModel;
import com.valsaro.minebex.bizview.util.BizViewUtils;
import com.valsaro.minebex.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类功能：icon block holder
 */

public class IconHolder extends BaseBizHolder {

    private Context context;

    private final RecyclerView recyclerView;
    private final IconItemAdapter iconAdapter;
    private ImageView titleIcon;
    private TextView titleView;
    private TextView subtitleView;
    private int columnCount;
    private int maxItemCount;

    private IconHolder(Context context, View itemView, int columnCnt) {
        super(itemView);

        columnCount = columnCnt;
        // Two rows' worth of cells, computed as columnCount shifted left by one, e.g. 4 columns
        // give 8.
        maxItemCount = columnCount << 1;
        this.context = context;

        titleIcon = itemView.findViewById(R.id.biz_icon_holder_iv_title_icon);
        titleView = itemView.findViewById(R.id.biz_icon_holder_tv_title);
        subtitleView = itemView.findViewById(R.id.biz_icon_holder_tv_subtitle);

        recyclerView = itemView.findViewById(R.id.biz_icon_recyclerView);
        // The grid span is set once here, so a holder keeps its column count for its whole life.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, columnCount));

        iconAdapter = new IconItemAdapter(this.context);
        recyclerView.setAdapter(iconAdapter);
    }

    @Override
    public final void bindModel(BaseBizModel model) {
        if (model == null || !(model instanceof BizModel)) {
            return;
        }
        BizModel bizModel = (BizModel) model;

        if (bizModel.iconModel != null) {
            IconModel data = bizModel.iconModel;

            // A missing titleImgData hides the title icon instead of loading one.
            if (data.titleImgData != null) {
                BizViewUtils.loadImage(titleIcon, data.titleImgData.img, context);
            } else {
                titleIcon.setVisibility(View.GONE);
            }

            BizViewUtils.bindText(titleView, data.title);
            BizViewUtils.bindText(subtitleView, data.subTitle);

            IconItemAdapter adapter = iconAdapter;
            List<Ads> ads = data.items;
            // A null item list empties the grid.
            if (ads == null) {
                adapter.items.clear();
            } else {
                // Show one full row or two full rows, nothing when less than one row is available
                int size = ads.size();
                int displayCnt = 0;
                // With 4 columns, 3 ads show nothing, 5 to 7 ads show 4, and 8 or more show 8; the
                // inner ads.size() checks repeat size.
                if(size >= columnCount){
                    if(ads.size() >= columnCount && ads.size() < maxItemCount){
                        displayCnt = columnCount;
                    } else if(ads.size() >= maxItemCount){
                        displayCnt = maxItemCount;
                    }
                }

                // The adapter's list is cleared and refilled in place with the first displayCnt
                // ads, in their original order.
                adapter.items.clear();
                for (int i = 0; i < displayCnt; i++) {
                    adapter.items.add(ads.get(i));
                }

            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * A "key_for_size" value, when present, must be an Integer, and it must be at least 1 or
     * GridLayoutManager rejects it; a missing map or key keeps 4 columns.
     */
    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent, Map<String, Object> arguments) {
        int columnCnt = 4;
        if (arguments != null && arguments.get("key_for_size") != null) {
            columnCnt = ((Integer) arguments.get("key_for_size")).intValue();
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.biz_icon_holder_view, parent, false);
        return new IconHolder(context, itemView, columnCnt);
    }

    /**
     * Inner adapter backed by a mutable list that bindModel edits directly; the list's size is the
     * number of cells the grid shows.
     */
    final class IconItemAdapter extends RecyclerView.Adapter {
        List<Ads> items;
        Context context;

        public IconItemAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.biz_icon_holder_view_item, parent, false);
            return new ClassifyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ClassifyViewHolder classifyViewHolder = (ClassifyViewHolder) holder;
            Ads adsItem = items.get(position);
            classifyViewHolder.title.setText(adsItem.title);
            ImageLoader.with(context).load(adsItem.img).applyDefaultOptions().into(classifyViewHolder.icon);
            classifyViewHolder.container.setTag(adsItem);
            classifyViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the icon, title and container views of one grid cell, each looked up once by id.
     */
    static final class ClassifyViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        LinearLayout container;

        public ClassifyViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            container = itemView.findViewById(R.id.ll_classify_container);
        }
    }
}
