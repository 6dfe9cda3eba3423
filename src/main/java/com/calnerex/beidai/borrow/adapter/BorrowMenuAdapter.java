/*
 * Renders borrowing scene menu entries as RecyclerView cells, each with a title and an icon, from
 * the list passed to the base adapter. createHolder inflates the cell with the stored Context, and
 * bindHolder reads the item at the position through getItems().
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.HomeData;
import com.valsaro.minebex.frame.adapter.BaseRecyclerViewAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;

import java.util.List;

/**
 * 描述：借款场景菜单
 */
public class BorrowMenuAdapter extends BaseRecyclerViewAdapter<HomeData.BorrowMenu> {
    /**
     * Kept here because both inflating and image loading need it.
     */
    private Context context;

    public BorrowMenuAdapter(Context context, List<HomeData.BorrowMenu> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.beidai_item_borrow_scene, parent, false));
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeData.BorrowMenu item = getItems().get(position);
        MenuHolder holder = (MenuHolder) viewHolder;
        holder.title.setText(item.title);
        // The default_80_80 drawable is shown in place of the icon until the remote image loads.
        ImageLoader.with(context).placeholder(R.drawable.default_80_80).load(item.icon).into(holder.icon);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    private class MenuHolder extends RecyclerView.ViewHolder {

        public TextView title;//标题
        public ImageView icon;//图标

        public MenuHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
