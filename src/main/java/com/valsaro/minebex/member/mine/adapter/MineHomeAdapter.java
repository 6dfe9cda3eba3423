/*
 * Drives a mixed list whose rows are arbitrary model objects, each drawn by a MineHomeCellBinder
 * registered for its exact class. Registration order defines the view type: a model's type is the
 * index of its class in itemTypes. That same index picks the binder that creates, binds, attaches
 * and detaches the holder. The two notify methods let outside code refresh just the user row or
 * the order-menu row.
 */
package com.valsaro.minebex.member.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valsaro.minebex.member.mine.model.MineHomeCellOrderMenu;
import com.valsaro.minebex.member.mine.model.MineHomeCellUser;
import com.valsaro.minebex.member.mine.viewbinder.MineHomeCellBinder;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;
import com.valsaro.minebex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面适配器
 */
public class MineHomeAdapter extends BaseRecyclerAdapter<Object> {

    private List<MineHomeCellBinder<?, ?>> viewBinders = new ArrayList<>();
    private List<Class<?>> itemTypes = new ArrayList<>();

    public MineHomeAdapter(Fragment fragment, List<Object> list) {
        super(fragment, list);
    }

    /**
     * Call this for every model class before its data is shown. If a class is registered twice the
     * first binder wins, because indexOf finds the earliest match.
     */
    public void registerViewBinder(Class<?> modelClass, MineHomeCellBinder binder) {
        itemTypes.add(modelClass);
        viewBinders.add(binder);
        binder.setAdapter(this);
    }

    public void notifyUserChanged() {
        // Refreshes only the first MineHomeCellUser found; a null list, or a list with no such
        // cell, does nothing.
        for (int i = 0; mData != null && i < mData.size(); i++) {
            if (mData.get(i) instanceof MineHomeCellUser) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void notifyOrderMenuChanged() {
        for (int i = 0; mData != null && i < mData.size(); i++) {
            if (mData.get(i) instanceof MineHomeCellOrderMenu) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewBinders.get(viewType).createViewHolder(inflater, parent);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        ((MineHomeCellBinder) viewBinders.get(holder.getItemViewType())).bindViewHolder(holder, getInfos(position));
    }

    @Override
    public int getBasicItemType(int position) {
        Object obj = getInfos(position);
        // Matches the runtime class exactly, so a subclass of a registered class gets -1 unless it
        // is registered itself.
        int type = itemTypes.indexOf(obj.getClass());
        // Only debug builds throw here; elsewhere -1 is returned as the view type, and
        // viewBinders.get(-1) then throws IndexOutOfBoundsException when the holder is created.
        if (Logger.DEBUG && type == -1) {
            throw new RuntimeException("MineAdapter#getBasicItemType class not registered called: " + obj.getClass());
        }
        return type;
    }

    @Override
    public int getBasicItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((MineHomeCellBinder) viewBinders.get(holder.getItemViewType())).onViewDetached(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ((MineHomeCellBinder) viewBinders.get(holder.getItemViewType())).onViewAttached(holder);
    }
}
