/*
 * Supplies a fixed divider-line layout as a list row that carries no data. The factory creates one
 * holder per view, inflates the layout through it and tags the view with the holder. onAccept
 * returns false for every cell, so nothing is bound to this row.
 */
package com.valsaro.minebex.hbhotplugui.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.base.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;

public class BundleDividerViewHolder extends BaseViewHolder<ItemCell> {
    public BundleDividerViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params are applied but the caller decides
        // when to add the view.
        return LayoutInflater.from(context).inflate(R.layout.hotplugui_default_bundle_divider_line_view, parent, false);
    }

    @Override
    protected boolean onAccept(ItemCell data) {
        return false;
    }

    public static class BundleDividerFactory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            BundleDividerViewHolder holder = new BundleDividerViewHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
