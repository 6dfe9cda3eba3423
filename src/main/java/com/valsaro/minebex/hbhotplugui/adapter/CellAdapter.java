/*
 * Shows a flat list of hot-plug cells in a ListView-style adapter, giving each cell the view that
 * the engine's ViewTypeManager builds for its class. setData replaces the whole list and redraws.
 * getItemViewType and getViewTypeCount let the list reuse each view only for cells of the same
 * type. getView then binds the cell into the reused or new view's holder.
 */
package com.valsaro.minebex.hbhotplugui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of cells, each in the view its type registered with the engine.
 */
public class CellAdapter extends BaseAdapter {

    private final ViewTypeManager viewTypes;
    private final Object listener;
    private final List<ItemCell> cells = new ArrayList<>();

    public CellAdapter(HotPlugEngine engine, Object listener) {
        // The engine's constructor adds its own ViewTypeManager before any other component, so
        // this lookup finds it even when nothing else was added.
        this.viewTypes = (ViewTypeManager) engine.getComponent(ViewTypeManager.class);
        this.listener = listener;
    }

    /**
     * Copies the given cells into the adapter's own list, so later changes to the caller's list
     * don't show until setData is called again; a null list just empties the adapter.
     */
    public void setData(List<ItemCell> data) {
        cells.clear();
        if (data != null) {
            cells.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<ItemCell> getData() {
        return cells;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the cell's runtime class, so subclasses of a registered cell
        // class need their own registration to get a view type.
        return viewTypes.getViewType(cells.get(position).getClass());
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCell cell = cells.get(position);
        // A recycled view is reused only when its tag is a holder; otherwise a new view is built
        // for this cell's class.
        if (convertView == null || !(convertView.getTag() instanceof BaseViewHolder)) {
            convertView = viewTypes.createView(cell.getClass(), parent.getContext(), parent);
        }
        ((BaseViewHolder) convertView.getTag()).accepts(cell);
        return convertView;
    }
}
