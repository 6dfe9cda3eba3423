/*
 * Supplies the item divider-line layout as a data-less list row. Its factory creates one holder
 * per view, inflates the layout and tags the view with the holder. onAccept rejects every cell, so
 * the row never binds data.
 */
package com.valsaro.minebex.hbhotplugui.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.base.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class ItemDividerViewHolder extends BaseViewHolder<ItemCell> {
    public ItemDividerViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Inflated without attaching to the parent, so the list still adds the view itself while
        // the parent's layout params are used.
        return LayoutInflater.from(context).inflate(R.layout.hotplugui_default_item_divider_line_view, parent, false);
    }

    @Override
    protected boolean onAccept(ItemCell data) {
        return false;
    }

    public static class ItemDividerFactory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            ItemDividerViewHolder holder = new ItemDividerViewHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
