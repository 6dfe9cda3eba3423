/*
 * Recycler adapter for ItemCell items that resolves view types and view holders through a
 * HotPlugTypeRegistry. The registry's cellClasses, viewTypes and factories lists are read as
 * parallel lists: one index links a cell class to its view type and to the factory that builds its
 * holder. getDataViewType maps an item to a view type, and createDataViewHolder maps that type
 * back to a factory.
 */
package com.valsaro.minebex.hbhotplugui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.registry.HotPlugTypeRegistry;

public class HBHotPlugRecyclerAdapter extends PageRecyclerViewAdapter<ItemCell> {
    private HotPlugTypeRegistry typeRegistry;

    protected HBHotPlugRecyclerAdapter(Context context, HotPlugTypeRegistry typeRegistry) {
        super(context, null);
        this.typeRegistry = typeRegistry;
    }

    @Override
    public final int getDataViewType(int position) {
        HotPlugTypeRegistry registry = this.typeRegistry;
        // Lookup uses the exact runtime class, so a subclass of a registered class does not match
        // and gets -1.
        Class cellClass = items.get(position).getClass();
        // 未注册的 cell 类型
        if (!registry.cellClasses.contains(cellClass)) {
            return -1;
        }
        int indexOf = registry.cellClasses.indexOf(cellClass);
        return registry.viewTypes.get(indexOf).intValue();
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int dataViewType) {
        HotPlugTypeRegistry registry = this.typeRegistry;
        // An unknown view type, such as -1 from above, yields a null holder.
        if (!registry.viewTypes.contains(dataViewType)) {
            return null;
        }
        int indexOf = registry.viewTypes.indexOf(dataViewType);
        return registry.factories.get(indexOf).create();
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemCell data = items.get(position);
        HotPlugTypeRegistry registry = this.typeRegistry;
        if (registry.cellClasses.contains(data.getClass())) {
            int indexOf = registry.cellClasses.indexOf(data.getClass());
            registry.factories.get(indexOf);
        }
    }
}
