/*
 * Binds an OrderTextCell to a two-column text row: left and right texts come from the cell, and
 * the right text may take a colour from the cell's rightColor string. The layout's own right-hand
 * colours are captured once at inflate time so that every bind can restore them first. Any other
 * cell type makes onAccept return false.
 */
package com.valsaro.minebex.order.hotpotui.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.order.hotpotui.cell.OrderTextCell;

/**
 * Shows an order's text row; a tap dispatches the cell's click event.
 */
public class OrderTextHolder extends BaseViewHolder<ItemCell> {
    private View itemView;
    private TextView leftView;
    private TextView rightView;
    /**
     * Captured before any bind changes the colour, so this holds the layout's original colours.
     */
    private ColorStateList rightDefaultColors;

    public OrderTextHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        itemView = LayoutInflater.from(context).inflate(R.layout.order_list_text_cell, parent, false);
        leftView = (TextView) itemView.findViewById(R.id.order_cell_left);
        rightView = (TextView) itemView.findViewById(R.id.order_cell_right);
        rightDefaultColors = rightView.getTextColors();
        return itemView;
    }

    @Override
    protected boolean onAccept(final ItemCell data) {
        if (!(data instanceof OrderTextCell)) {
            return false;
        }
        OrderTextCell cell = (OrderTextCell) data;
        leftView.setText(cell.leftText);
        rightView.setText(cell.rightText);
        // Reset first so that a row recycled from a coloured cell does not keep that colour when
        // this cell has no colour or one that cannot be parsed.
        rightView.setTextColor(rightDefaultColors);
        if (!TextUtils.isEmpty(cell.rightColor)) {
            try {
                // Color.parseColor accepts forms such as "#FF0000" and throws
                // IllegalArgumentException on anything else. The catch then leaves the default
                // colour in place.
                rightView.setTextColor(Color.parseColor(cell.rightColor));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // A non-clickable cell clears the listener left by an earlier bind.
        itemView.setOnClickListener(!cell.isClickable() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCenter.dispatch(context, data.getClickEvent());
            }
        });
        return true;
    }

    public static class Factory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            return new OrderTextHolder(context).inflate(parent);
        }
    }
}
