/*
 * Displays a warning line taken from a CartOverseaWarningCell. onCreateView finds the single text
 * view, and onAccept writes the cell's mTitle into it through TextViewUtils. Factory creates the
 * holder, inflates it and stores the holder in the view's tag.
 */
package com.valsaro.minebex.cart.hotplugui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.cart.hotplugui.cell.CartOverseaWarningCell;
import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.utils.TextViewUtils;

public class CartOverseaWarningHolder extends BaseViewHolder<ItemCell> {
    private CartOverseaWarningCell warningCell;
    private TextView extraInfoView;

    public CartOverseaWarningHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_ui_oversea_warning, parent, false);
        extraInfoView = view.findViewById(R.id.cart_oversea_ui_tv_extra_info);

        return view;
    }

    @Override
    protected boolean onAccept(ItemCell cell) {
        // A cell of another type is ignored, so the view keeps the title of the last matching cell
        // and warningCell is not reset.
        if (cell instanceof CartOverseaWarningCell) {
            this.warningCell = (CartOverseaWarningCell) cell;

            TextViewUtils.setText(extraInfoView, warningCell.mTitle);
        }

        // false is returned whether or not the cell matched.
        return false;
    }

    public static class Factory implements ViewFactory {

        @Override
        public View create(Context context, ViewGroup parent) {
            CartOverseaWarningHolder holder = new CartOverseaWarningHolder(context);
            View view = holder.inflate(parent);
            view.setTag(holder);

            return view;
        }
    }
}
