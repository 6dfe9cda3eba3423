/*
 * Shows a CartTopCell's title in one notice TextView. The nested factory builds the holder,
 * inflates its view and tags that view with the holder.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartTopCell;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.utils.ViewBindUtils;

public class TopViewHolder extends BaseViewHolder<ItemCell>{

    private CartTopCell cell;

    /**
     * Looked up once in onCreateView and written on each accepted CartTopCell.
     */
    private TextView noticeText;

    public TopViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_top, parent, false);

        noticeText = (TextView) view.findViewById(R.id.cart_ui_top_tv_promotion_notice);

        return view;
    }

    @Override
    protected boolean onAccept(ItemCell cell_) {
        // Any other cell type leaves the notice text unchanged.
        if (cell_ instanceof CartTopCell){
            cell = (CartTopCell) cell_;

            ViewBindUtils.bindTitle(noticeText, cell.mTitle);
        }
        // Returns false in every case, whether or not the cell was bound.
        return false;
    }

    /**
     * Like the member-card factory, it keeps the holder as the view's tag so the holder can be
     * found from the view later.
     */
    public static class TopViewFactory implements ViewFactory{

        @Override
        public View create(Context context, ViewGroup parent) {
            TopViewHolder viewHolder = new TopViewHolder(context);
            View view = viewHolder.inflate(parent);
            view.setTag(viewHolder);
            return view;
        }
    }
}
