/*
 * Shows the borrowing scene menu as a paged list of rows with a title, an icon, an optional
 * description and a marker for the selected entry. Binding reads getItems() by position and starts
 * one image load per row. Icons whose url ends in ".gif" get a limited loop count.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.HomeData;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;

import java.util.List;

/**
 * 借款应用场景列表适配器 Adapter
 */
public class BorrowSceneAdapter extends PageRecyclerViewAdapter<HomeData.BorrowMenu> {

    /**
     * Context used for inflating rows and for each ImageLoader request.
     */
    private Context context;

    public BorrowSceneAdapter(Context context, List<HomeData.BorrowMenu> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new SceneHolder(
                LayoutInflater.from(context).inflate(R.layout.beidai_item_borrow_scene, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeData.BorrowMenu borrowMenu = getItems().get(position);
        SceneHolder sceneHolder = (SceneHolder) holder;
        sceneHolder.title.setText(borrowMenu.title);

        // The marker is visible only when isSelect is true; otherwise it is GONE and takes no
        // space.
        sceneHolder.tipView.setVisibility(borrowMenu.isSelect ? View.VISIBLE : View.GONE);

        //是否采用gif方式展示icon
        ImageRequest request = ImageLoader.with(context);
        // The placeholder shows until the icon finishes loading.
        request.placeHolder = R.drawable.default_80_80;
        // The choice depends only on the url ending. A url ending in ".gif" gets loopCount 3
        // before load, and any other url loads with default settings. The check is case-sensitive,
        // so ".GIF" takes the second branch.
        if (borrowMenu.icon.endsWith(".gif")) {
            request.loopCount = 3;
            request.load(borrowMenu.icon).into(sceneHolder.icon);
        } else {
            request.load(borrowMenu.icon).into(sceneHolder.icon);
        }
        // Both branches set visibility, so a recycled row that showed a description hides it for
        // an item that has none.
        if (TextUtils.isEmpty(borrowMenu.desc)) {
            sceneHolder.desc.setVisibility(View.GONE);
        } else {
            sceneHolder.desc.setVisibility(View.VISIBLE);
            sceneHolder.desc.setText(borrowMenu.desc);
        }
    }

    /**
     * Views for one scene row, found once when the row is inflated.
     */
    final class SceneHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView desc;
        public ImageView icon;
        public View tipView;

        public SceneHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tipView = itemView.findViewById(R.id.view_tip);
        }
    }
}
