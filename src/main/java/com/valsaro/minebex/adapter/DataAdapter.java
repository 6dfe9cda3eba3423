package com.valsaro.minebex.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.valsaro.minebex.analyse.PageComponent;

import com.minebex.common.analyse.AnalyseAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * Reports an event of the row at position, with its values.
     */
    protected void trackEvent(int position, String eventName, Map<String, Object> extra) {
        Map<String, Object> args = new HashMap<>();
        if (extra != null) {
            args.putAll(extra);
        }
        args.put("position", position);
        AnalyseAgent.getInstance().onEvent(eventName, args);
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
