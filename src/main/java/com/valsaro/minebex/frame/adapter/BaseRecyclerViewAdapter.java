package com.valsaro.minebex.frame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;

import java.util.List;

/**
 * Recycler adapter whose subclasses build rows with createHolder and bind them with bindHolder;
 * the items are read with getItems.
 */
public abstract class BaseRecyclerViewAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseRecyclerViewAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public List<T> getItems() {
        return getData();
    }

    @Override
    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);
}
