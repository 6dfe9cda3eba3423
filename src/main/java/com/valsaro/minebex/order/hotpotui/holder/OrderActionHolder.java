/*
 * Renders an OrderActionCell as a row of TextView buttons, inflating one view per button into the
 * container that onCreateView found. onCreateView must therefore run before onAccept. Any other
 * cell type is refused with false and the row is left untouched.
 */
package com.valsaro.minebex.order.hotpotui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.hbhotplugui.cell.ItemCell;
import com.valsaro.minebex.hbhotplugui.clickevent.EventCenter;
import com.valsaro.minebex.hbhotplugui.viewholder.BaseViewHolder;
import com.valsaro.minebex.hbhotplugui.viewholder.ViewFactory;
import com.valsaro.minebex.order.hotpotui.cell.OrderActionCell;

/**
 * The buttons of an order; "highlight" buttons stand out.
 */
public class OrderActionHolder extends BaseViewHolder<ItemCell> {
    private LinearLayout buttonsView;

    public OrderActionHolder(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.order_list_action_cell, parent, false);
        buttonsView = (LinearLayout) itemView.findViewById(R.id.order_action_buttons);
        return itemView;
    }

    @Override
    protected boolean onAccept(ItemCell data) {
        if (!(data instanceof OrderActionCell)) {
            return false;
        }
        // Clears the buttons of the previously bound cell; without this, a recycled row would keep
        // the old buttons and append the new ones after them.
        buttonsView.removeAllViews();
        for (final OrderActionCell.Button button : ((OrderActionCell) data).buttons) {
            // TextUtils.equals handles null, so a button with no style gets the plain layout.
            boolean highlight = TextUtils.equals(button.style, "highlight");
            TextView view = (TextView) LayoutInflater.from(context).inflate(highlight
                    ? R.layout.order_list_button_highlight : R.layout.order_list_button, buttonsView, false);
            view.setText(button.text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own button, so a tap dispatches that button's
                    // event rather than the last button's.
                    EventCenter.dispatch(context, button.event);
                }
            });
            buttonsView.addView(view);
        }
        return true;
    }

    public static class Factory implements ViewFactory {
        @Override
        public View create(Context context, ViewGroup parent) {
            return new OrderActionHolder(context).inflate(parent);
        }
    }
}
