package com.valsaro.minebex.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.valsaro.minebex.analyse.PageComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items. The list is reachable under several field names that
 * subclasses use; setData points all of them at the new list.
 */
public abstract class DataAdapter<T> extends BaseAdapter implements PageComponent {

    protected Context context;
    protected Context mContext;

    protected List<T> mData;
    protected List<T> data;
    protected List<T> dataList;
    protected List<T> list;
    protected List<T> items;
    protected List<T> mList;

    public DataAdapter(Context context, List<T> data) {
        this.context = context;
        this.mContext = context;
        assignData(data);
    }

    private void assignData(List<T> newData) {
        List<T> value = newData == null ? new ArrayList<T>() : newData;
        mData = value;
        data = value;
        dataList = value;
        list = value;
        items = value;
        mList = value;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the list (null gives an empty one) and refreshes the list view.
     */
    public void setData(List<T> newData) {
        assignData(newData);
        notifyDataSetChanged();
    }

    /**
     * Adds items after the current ones; the caller notifies.
     */
    public void addData(List<T> more) {
        if (more != null) {
            mData.addAll(more);
        }
    }

    public void append(List<T> more) {
        addData(more);
    }

    /**
     * Empties the list; the caller notifies.
     */
    public void clearData() {
        mData.clear();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> newItems) {
        if (newItems != null) {
            mData.addAll(newItems);
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
