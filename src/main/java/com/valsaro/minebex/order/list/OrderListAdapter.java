/*
 * Shows a list of ItemCell objects, each drawn by a view built from the cell's class through the
 * ViewTypeManager taken from the HotPlugEngine. setCells replaces the list and appendCells adds to
 * it, and both notify the list view when they change it. getView reuses a recycled view only when
 * the view type stored on it matches the cell's. It then hands the cell to the BaseViewHolder kept
 * in the view's tag, and any failure gives an empty placeholder row.
 */
package com.valsaro.minebex.order.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.HotPlugEngine;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewtype.ViewTypeManager;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.Logger;
import com.valsaro.minebex.utils.ParamBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter {
    private Activity activity;

    private ViewTypeManager viewTypeRegistry;
    private List<ItemCell> cells = new ArrayList<>();
    private final HotPlugEngine hotplugContext;

    public OrderListAdapter(Activity activity, HotPlugEngine hotplugContext) {
        this.activity = activity;
        this.hotplugContext = hotplugContext;
        viewTypeRegistry = (ViewTypeManager) hotplugContext.getComponent(ViewTypeManager.class);
    }

    /**
     * A null or empty list empties the adapter and still triggers a refresh.
     */
    public void setCells(List<ItemCell> cells) {
        this.cells.clear();
        if (cells != null && cells.size() > 0) {
            this.cells.addAll(cells);
        }
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified when there is nothing to add.
     */
    public void appendCells(List<ItemCell> cells) {
        if (cells != null && cells.size() > 0) {
            this.cells.addAll(cells);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return cells == null ? 0 : cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not identify a cell once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCell cell = cells.get(position);

        boolean createNewView = convertView == null;
        // A recycled view carries its view type under tag_order_view_type. On a mismatch the view
        // is dropped, the event is reported with device and channel details, and a fresh view is
        // built.
        if (convertView != null && (int) convertView.getTag(R.id.tag_order_view_type) != getItemViewType(position)) {
            Map<String, String> map = ParamBuilder.create()
                    .add("clientInfo", DeviceUtils.getDeviceInfo())
                    .add("channel", DeviceUtils.getChannel(activity))
                    .add("", DeviceUtils.getVersionName(activity))
                    .build();
            MobclickAgent.onEvent(activity, "kOrderListAdapterViewType", map);
            Logger.warn("OrderListAdapter", "convertView type error");
            createNewView = true;
        }

        try {
            if (createNewView) {
                //new view
                convertView = viewTypeRegistry.createView(cell.getClass(), parent.getContext(), parent);
                convertView.setTag(R.id.tag_order_view_type, getItemViewType(position));
            }

            // createView must leave a BaseViewHolder as the view's plain tag, and accepts binds
            // the cell to it.
            BaseViewHolder viewHolder = (BaseViewHolder) convertView.getTag();
            viewHolder.accepts(cell);
        } catch (Exception e) {
            MobclickAgent.reportError(activity, e.getMessage());
            // An empty row, tagged with no view type, so the list goes on and never reuses it.
            convertView = new View(parent.getContext());
            convertView.setTag(R.id.tag_order_view_type, -1);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Each cell class maps to one view type, so cells of the same class share recyclable
        // views. getViewTypeCount must cover every value returned here.
        return viewTypeRegistry.getViewType(cells.get(position).getClass());
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeRegistry.getViewTypeCount();
    }
}
