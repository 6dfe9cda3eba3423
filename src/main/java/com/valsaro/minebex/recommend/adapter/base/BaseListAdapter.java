package com.valsaro.minebex.recommend.adapter.base;

import android.widget.BaseAdapter;

/**
 * A list adapter whose rows can be added one at a time.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public abstract void add(T item);
}
