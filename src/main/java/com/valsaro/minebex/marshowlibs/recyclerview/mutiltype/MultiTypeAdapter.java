/*
 * A paged RecyclerView adapter that hands every type and binder lookup to the TypeRegistry given
 * by subclasses. The view type of a position is the registry index of that item's class. Holders
 * are created by the binder at that index, and binding looks up the binder by the item's class and
 * stores the holder's adapter position in it.
 */
package com.valsaro.minebex.marshowlibs.recyclerview.mutiltype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;
import com.valsaro.minebex.model.MineBexBaseModel;

public class MultiTypeAdapter<T extends MineBexBaseModel> extends PageRecyclerViewAdapter
        implements TypeRegistry {

    private LayoutInflater parentInflater;

    private TypeRegistry typeRegistry;

    protected MultiTypeAdapter(Context context, TypeRegistry typeRegistry) {
        super(context, null);
        this.typeRegistry = typeRegistry;
    }

    @Override
    public final int getDataCount() {
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        if (parentInflater == null) {
            // The inflater is taken once, from the context of the first parent that creates a
            // holder.
            parentInflater = LayoutInflater.from(parent.getContext());
        }
        return getItemBinder(viewType).createViewHolder();
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemBinder itemBinder = getItemBinder(items.get(position).getClass());
        itemBinder.position = holder.getAdapterPosition();
    }

    @Override
    public final int getDataViewType(int position) {
        return getTypeIndex(items.get(position).getClass());
    }

    @Override
    public final int getTypeIndex(@NonNull Class<?> cls) {
        int position = typeRegistry.getTypeIndex(cls);
        // Every negative registry result becomes -1; for example, -5 is returned as -1, while 0
        // and above pass through unchanged.
        return position >= 0 ? position : -1;
    }

    @Override
    public final ItemBinder getItemBinder(int index) {
        return typeRegistry.getItemBinder(index);
    }

    @Override
    public final <E extends ItemBinder> E getItemBinder(@NonNull Class<?> cls) {
        return typeRegistry.getItemBinder(cls);
    }
}
