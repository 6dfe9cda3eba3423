/*
 * Renders the divider line under a cart tip and hides it when the cell is collapsed. Unlike the
 * other holders, it extends BaseViewHolder typed to CartTipDividerLineCell. onAccept therefore
 * receives that cell type directly and needs no instanceof check. The factory inflates the view
 * and tags it with the holder.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsaro.minebex.cart.hotplugui.cell.CartTipDividerLineCell;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;

/**
 * 购物车提示分割线，折叠时隐藏
 */
public class TipDividerLineHolder extends BaseViewHolder<CartTipDividerLineCell> {

    ImageView dividerImage;

    private CartTipDividerLineCell cell;

    public TipDividerLineHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_tip_divider_line, parent, false);
        dividerImage = (ImageView) view.findViewById(R.id.cart_ui_tip_divider_line_view_divider);
        return view;
    }


    @Override
    protected boolean onAccept(CartTipDividerLineCell itemCell) {
        // A null cell leaves the divider's visibility from the previous bind. Otherwise
        // mIsCollapsed true gives GONE and false gives VISIBLE. True is returned either way.
        if (itemCell != null) {
            this.cell = itemCell;
            if (this.cell.mIsCollapsed) {
                dividerImage.setVisibility(View.GONE);
            } else {
                dividerImage.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    public static class TipDividerLineFactory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            TipDividerLineHolder holder = new TipDividerLineHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);
            return view;
        }
    }
}
