/*
 * Binds an OrderProductCell to the product row. onCreateView inflates the layout and keeps
 * references to its image and text views. onAccept then fills those views from the cell's img,
 * title, sku, price and num, and sets the row's tap action. Any other cell type returns false and
 * the views keep whatever they showed before.
 */
package com.valsaro.minebex.order.hotpotui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.order.hotpotui.cell.OrderProductCell;

/**
 * Shows one product of an order; a tap opens what the cell's click event names (the order).
 */
public class OrderProductHolder extends BaseViewHolder<ItemCell> {
    /**
     * Kept so that each onAccept can set or clear the whole row's click listener.
     */
    private View itemView;
    private ImageView imageView;
    private TextView titleView;
    private TextView skuView;
    private TextView priceView;
    private TextView numView;

    public OrderProductHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        itemView = LayoutInflater.from(context).inflate(R.layout.order_list_product_cell, parent, false);
        imageView = (ImageView) itemView.findViewById(R.id.order_product_img);
        titleView = (TextView) itemView.findViewById(R.id.order_product_title);
        skuView = (TextView) itemView.findViewById(R.id.order_product_sku);
        priceView = (TextView) itemView.findViewById(R.id.order_product_price);
        numView = (TextView) itemView.findViewById(R.id.order_product_num);
        return itemView;
    }

    @Override
    protected boolean onAccept(final ItemCell data) {
        if (!(data instanceof OrderProductCell)) {
            return false;
        }
        OrderProductCell cell = (OrderProductCell) data;
        ImageLoader.with(context).load(cell.img).into(imageView);
        titleView.setText(cell.title);
        skuView.setText(cell.sku);
        priceView.setText(cell.price);
        numView.setText(cell.num);
        // The listener is replaced on every bind. A non-clickable cell gets null, so a recycled
        // row never keeps the previous cell's tap action.
        itemView.setOnClickListener(!cell.isClickable() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is read from the bound cell at tap time, not copied when the row
                // is bound.
                EventCenter.dispatch(context, data.getClickEvent());
            }
        });
        return true;
    }

    /**
     * Builds a new holder on every call and returns the view its inflate produces for the given
     * parent.
     */
    public static class Factory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            return new OrderProductHolder(context).inflate(parent);
        }
    }
}
