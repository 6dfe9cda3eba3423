/*
 * Base RecyclerView adapter that holds a list of data items and reserves headerCount positions
 * before them and footerCount after them. The constructor stores the context and inflater and then
 * calls init(), so subclass setup can already use both.
 */
package com.calnerex.beidai.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，区分Header、Footer与普通视图类型
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected int headerCount;
    protected int footerCount;
    protected List<T> items = new ArrayList<T>();

    protected LayoutInflater inflater;
    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        init();
    }

    protected abstract void init();

    /**
     * A null list is ignored and the current rows stay; otherwise the old items are replaced by a
     * copy of the new ones and the whole list is redrawn.
     */
    public void replaceItems(List<T> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return headerCount + items.size() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: headerCount 1, three items and footerCount 1 give five positions. Position 0 is
        // a header (0), positions 1 to 3 are items (1) and position 4 is a footer (2).
        int count = getDataCount();
        if (headerCount != 0 && position < headerCount) {
            return 0;//head类型的视图
        } else if (footerCount != 0 && position >= (count + headerCount)) {
            return 2;//footer类型的视图
        } else {
            return 1;//普通类型的视图
        }
    }
}
