/*
 * Shows a fixed divider line with blank space: the layout is inflated once and no cell data is
 * ever bound, since onAccept ignores its cell and returns false.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;

public class CartDividerHolder extends BaseViewHolder<ItemCell> {
    public CartDividerHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.cart_ui_item_divider_line_with_blank_view, parent, false);
    }

    @Override
    protected boolean onAccept(ItemCell cell) {
        // no need to parse any data
        return false;
    }

    public static class Factory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            CartDividerHolder holder = new CartDividerHolder(context);
            View view = holder.inflate(parent);
            // The holder goes into the view's tag so it can be recovered from the view alone.
            view.setTag(holder);

            return view;
        }
    }
}
